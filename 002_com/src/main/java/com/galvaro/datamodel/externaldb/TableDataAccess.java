/*
 * Runs SQL against an external database: plain statements, inserts driven by a two-dimensional
 * value array, queries returning two-dimensional arrays, and a flush.
 */
package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.exception.ExternalDatabaseException;

/**
 * Access SQL Tables
 *
 */
public interface TableDataAccess {
	public abstract void execute(String sql) throws ExternalDatabaseException;

	public abstract void insertRows(String sql, Object[][] variables)
			throws ExternalDatabaseException;

	public abstract Object[][] query(String sql) throws ExternalDatabaseException;

	public abstract void flush() throws ExternalDatabaseException;
}
