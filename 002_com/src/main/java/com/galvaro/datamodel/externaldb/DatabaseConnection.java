/*
 * Declares what a pooled external-database connection offers: its database name, closing, and
 * accessors for metadata, type mapping, SQL dialect, query translation and table data access, each
 * able to throw ExternalDatabaseException.
 */
package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.exception.ExternalDatabaseException;

/**
 * Common interface for all connection classes
 *
 */
public interface DatabaseConnection { 

	public abstract String getDatabaseName() throws ExternalDatabaseException;

	/**
	 * ConnectionPool.closeAll calls this on connections still held in its maps.
	 */
	public abstract void close() throws ExternalDatabaseException;

	public abstract DatabaseMetadata getMetadata() throws ExternalDatabaseException;

	public abstract TypeMapper getTypeMapper() throws ExternalDatabaseException;

	public abstract SqlDialect getDialect() throws ExternalDatabaseException;

	public abstract QueryTranslator getQueryTranslator() throws ExternalDatabaseException;

	public abstract TableDataAccess getDataAccess() throws ExternalDatabaseException;

}
