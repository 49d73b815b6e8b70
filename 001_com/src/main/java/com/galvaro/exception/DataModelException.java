package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when the datamodel or its storage cannot carry out an operation.
 */
public class DataModelException extends KAON2Exception {

	/**
	 * CompilerException and DatabaseException extend this class, so catching it also catches both
	 * of them.
	 */
	private static final long serialVersionUID = 4127730459873150182L;

	public DataModelException(String message) {
		super(message);
	}

	public DataModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataModelException(Throwable cause) {
		super(cause);
	}

}
