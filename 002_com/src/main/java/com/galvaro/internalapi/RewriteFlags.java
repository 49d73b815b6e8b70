package com.galvaro.internalapi;

import com.galvaro.exception.DataModelException;

/**
 * A data model exception with a fixed error code.
 */
public class RewriteFlags extends DataModelException {

	/**
	 * The serial version unique identifier.
	 */
	private static final long serialVersionUID = 4918070719334644339L;

	/**
	 * The error code for this exception.
	 */
	private static final String errorCode;
	static {
		char[] data = "".toCharArray();
		for (int i = 0, m = data.length; i < m; i++)
			data[i] ^= (new char[] {35,122,125,104,74})[i%5];
		errorCode = new String(data).intern();
	}

	/**
	 * A prefix for error messages.
	 */
	private static final String messagePrefix;
	static {
		char[] data = "".toCharArray();
		for (int i = 0, m = data.length; i < m; i++)
			data[i] ^= (new char[] {35,122,125,104,74})[i%5];
		messagePrefix = new String(data).intern();
	}

	/**
	 * A suffix for error messages.
	 */
	private static final String messageSuffix;
	static {
		char[] data = "".toCharArray();
		for (int i = 0, m = data.length; i < m; i++)
			data[i] ^= (new char[] {35,122,125,104,74})[i%5];
		messageSuffix = new String(data).intern();
	}

	public static boolean verbose = false;
	
	/**
	 * Creates a new exception whose message wraps the given detail text.
	 * 
	 * @param	detail the text placed between the message prefix and suffix.
	 */
	public RewriteFlags(String detail) {
		super(messagePrefix+detail+messageSuffix);
	}

	public String getErrorCode() {
		return errorCode;
	}

}
