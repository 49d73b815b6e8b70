package com.galvaro.datamodel.externaldb.exception;

import com.galvaro.exception.DataModelException;

/**
 * A failure of a pooled connection to an external database: it could not be
 * opened, used or closed. The base of the other external database failures.
 */
public class PoolException extends DataModelException {

	private static final long serialVersionUID = 1L;

	/**
	 * As a DataModelException, every external database failure can be caught as that one type.
	 */
	public PoolException(String message) {
		super(message);
	}

	public PoolException(String message, Throwable cause) {
		super(message, cause);
	}
}
