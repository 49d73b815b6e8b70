package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when the session of a server connection is no longer valid.
 */
public class InvalidSessionException extends KAON2Exception {

	/**
	 * Keep this fixed so serialized instances stay readable; change it only when the serialized
	 * fields change.
	 */
	private static final long serialVersionUID = 1183530951627308245L;

	public InvalidSessionException(String message) {
		super(message);
	}

	public InvalidSessionException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidSessionException(Throwable cause) {
		super(cause);
	}

}
