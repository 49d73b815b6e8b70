package com.galvaro.datamodel.externaldb.exception;

/**
 * A value can not be converted between a term and a database column.
 */
public class ValueConversionException extends ExternalDatabaseException {

	private static final long serialVersionUID = 1L;

	public ValueConversionException(String message) {
		// Carries a message only; there is no constructor taking a cause.
		super(message);
	}
}
