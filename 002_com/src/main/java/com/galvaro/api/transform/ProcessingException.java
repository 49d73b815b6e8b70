package com.galvaro.api.transform;

/**
 * Thrown when a single axiom cannot be transformed; the transformation reports it and goes on.
 */
public class ProcessingException extends Exception {

	/**
	 * This is checked and not a KAON2Exception, so it must be caught or declared on its own.
	 */
	public ProcessingException(String message) {
		super(message);
	}
}
