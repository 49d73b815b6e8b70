/*
 * A KAON2Exception for failed operations of the inference engine. It holds no fields of its own:
 * its three constructors only hand the message and the cause up to the superclass, so callers read
 * both through the usual Throwable accessors.
 */
package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown by the inference engine when an operation fails.
 */
public class OntoBrokerException extends KAON2Exception {

	private static final long serialVersionUID = 5376119822307141149L;

	public OntoBrokerException(String message) {
		super(message);
	}

	public OntoBrokerException(String message, Throwable cause) {
		super(message, cause);
	}

	public OntoBrokerException(Throwable cause) {
		super(cause);
	}

}
