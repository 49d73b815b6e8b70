package com.galvaro.datamodel.externaldb.exception;

/**
 * The parameters of a built-in can not be translated into SQL.
 */
public class BuiltinParameterException extends ExternalDatabaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; there is no constructor taking a cause.
	 */
	public BuiltinParameterException(String message) {
		super(message);
	}
}
