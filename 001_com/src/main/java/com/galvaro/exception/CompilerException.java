package com.galvaro.exception;

/**
 * Thrown when a text (rules, terms, F-Logic) cannot be compiled.
 */
public class CompilerException extends DataModelException {

	private static final long serialVersionUID = 7902361581144232501L;

	/**
	 * A subclass of DataModelException, so handlers catching that type also catch compile
	 * failures.
	 */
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
