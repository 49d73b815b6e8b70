package com.galvaro.datamodel.externaldb.exception;

/**
 * A failure talking to an external database over an open connection.
 */
public class DatabaseException2 extends PoolException {

	private static final long serialVersionUID = 1L;

	public DatabaseException2(String message) {
		super(message);
	}

	public DatabaseException2(String message, Throwable cause) {
		super(message, cause);
	}
}
