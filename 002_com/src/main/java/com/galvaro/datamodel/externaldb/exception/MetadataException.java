package com.galvaro.datamodel.externaldb.exception;

/**
 * The metadata (schemas, tables, columns, keys) of an external database could not be read.
 */
public class MetadataException extends ExternalDatabaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor requires a cause, so the underlying error is always kept.
	 */
	public MetadataException(String message, Throwable cause) {
		super(message, cause);
	}
}
