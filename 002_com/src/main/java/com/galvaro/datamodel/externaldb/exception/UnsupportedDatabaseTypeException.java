package com.galvaro.datamodel.externaldb.exception;

/**
 * No connection class serves the given database type.
 */
public class UnsupportedDatabaseTypeException extends ExternalDatabaseException {

	private static final long serialVersionUID = 1L;

	public UnsupportedDatabaseTypeException(String type) {
		// The type is put into the message, e.g. "unsupported database type: x".
		super("unsupported database type: " + type);
	}
}
