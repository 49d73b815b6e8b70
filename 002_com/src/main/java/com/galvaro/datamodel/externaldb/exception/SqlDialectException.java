package com.galvaro.datamodel.externaldb.exception;

/**
 * The SQL dialect of a database can not express a statement.
 */
public class SqlDialectException extends ExternalDatabaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; there is no constructor taking a cause.
	 */
	public SqlDialectException(String message) {
		super(message);
	}
}
