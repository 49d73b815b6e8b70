package com.galvaro.datamodel.externaldb.exception;

/**
 * A failure talking to an external database over an open connection.
 */
public class ExternalDatabaseException extends PoolException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both constructors pass straight through to PoolException.
	 */
	public ExternalDatabaseException(String message) {
		super(message);
	}

	public ExternalDatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
