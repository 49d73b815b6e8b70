package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when an ontology cannot be written or read.
 */
public class OntologyException extends KAON2Exception {

	/**
	 * Keep this fixed so serialized instances stay readable; change it only with the serialized
	 * form.
	 */
	private static final long serialVersionUID = 3049581127604513237L;

	public OntologyException(String message) {
		super(message);
	}

	public OntologyException(String message, Throwable cause) {
		super(message, cause);
	}

	public OntologyException(Throwable cause) {
		super(cause);
	}

}
