package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a connection to an ontology server cannot be opened.
 */
public class ConnectFailedException extends KAON2Exception {

	/**
	 * Keep this fixed so serialized instances stay readable; change it only when the serialized
	 * fields change.
	 */
	private static final long serialVersionUID = 2260478531976240187L;

	public ConnectFailedException(String message) {
		super(message);
	}

	public ConnectFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConnectFailedException(Throwable cause) {
		super(cause);
	}

}
