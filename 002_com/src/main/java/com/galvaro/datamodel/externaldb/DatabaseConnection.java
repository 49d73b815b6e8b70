package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.exception.DatabaseException2;

/**
 * Common interface for all connection classes
 *
 */
public interface DatabaseConnection { 

	public abstract String getDatabaseName() throws DatabaseException2;

	public abstract void close() throws DatabaseException2;

	public abstract DatabaseMetadata getMetadata() throws DatabaseException2;

	public abstract TypeMapper getTypeMapper() throws DatabaseException2;

	public abstract SqlDialect getDialect() throws DatabaseException2;

	public abstract QueryTranslator getQueryTranslator() throws DatabaseException2;

	public abstract TableDataAccess getDataAccess() throws DatabaseException2;

}
