/*
 * A DataModelException subtype for failed database operations; each constructor passes the
 * message, the cause or both unchanged to the superclass and adds no state.
 */
package com.galvaro.exception;

/**
 * Thrown when a database operation fails.
 */
public class DatabaseException extends DataModelException {

	private static final long serialVersionUID = 8819203462153401571L;

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}

}
