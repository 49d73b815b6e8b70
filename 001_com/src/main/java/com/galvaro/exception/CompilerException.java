package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a text (rules, terms, F-Logic) cannot be compiled.
 */
public class CompilerException extends KAON2Exception {

	private static final long serialVersionUID = 7902361581144232501L;

	public CompilerException(String message) {
		super(message);
	}

	public CompilerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CompilerException(Throwable cause) {
		super(cause);
	}

}
