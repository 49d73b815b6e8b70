package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when the database behind an ontology cannot be accessed.
 */
public class DBAccessException extends KAON2Exception {

	/**
	 * Keep this fixed so serialized instances stay readable; change it only when the serialized
	 * form changes.
	 */
	private static final long serialVersionUID = 6051273926349872915L;

	public DBAccessException(String message) {
		super(message);
	}

	public DBAccessException(String message, Throwable cause) {
		super(message, cause);
	}

	public DBAccessException(Throwable cause) {
		super(cause);
	}

}
