package com.galvaro.datamodel.externaldb;

/**
	 * Vendor specific error detail (e.g. SQL State, error code)
	 *
	 */
public class ErrorDetail {
	private int code;
	private String message;

	public ErrorDetail(int errnumber, String errmessage) {
		code = errnumber;
		message = errmessage;
	}

	/**
	 * Returns the Vendor specific error code
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * Returns the error message
	 */
	public String getMessage() {
		return message;
	}
}
