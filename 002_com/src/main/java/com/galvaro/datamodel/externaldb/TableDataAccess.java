package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.exception.DatabaseException2;

/**
 * Access SQL Tables
 *
 */
public interface TableDataAccess {
	public abstract void execute(String sql) throws DatabaseException2;

	public abstract void insertRows(String sql, Object[][] variables)
			throws DatabaseException2;

	public abstract Object[][] query(String sql) throws DatabaseException2;

	public abstract void flush() throws DatabaseException2;
}
