package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when an ontology cannot be transformed into another language.
 */
public class TransformException extends KAON2Exception {

	/**
	 * Keep this fixed so serialized instances stay readable; change it only when the serialized
	 * fields change.
	 */
	private static final long serialVersionUID = 8457103620071735529L;

	public TransformException(String message) {
		super(message);
	}

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformException(Throwable cause) {
		super(cause);
	}

}
