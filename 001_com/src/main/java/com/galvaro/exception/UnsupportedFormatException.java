package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when no format handler can read or write the given URI.
 */
public class UnsupportedFormatException extends KAON2Exception {

	private static final long serialVersionUID = 2917406638531097420L;

	public UnsupportedFormatException(String uri) {
		// The URI alone becomes the exception message, and no cause is kept.
		super(uri);
	}

}
