/*
 * Supplies the SQL Server URL form, bracket quoting and current-time function to
 * GenericConnection, which builds all metadata reads and SQL through these overrides.
 */
package com.galvaro.datamodel.externaldb.impl.mssqlserver;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * A connection to Microsoft SQL Server.
 */
public class MsSqlServerConnection extends GenericConnection {

	public MsSqlServerConnection(IConfig config, String dbHost, String dbUser, String dbPassword, String dbName) throws PoolException {
		super(config, dbHost, dbUser, dbPassword, dbName);
	}

	protected String buildUrl(String dbHost, String dbName) {
		return "jdbc:sqlserver://" + dbHost + ";databaseName=" + dbName;
	}

	public String quoteIdentifier(String identifier) {
		// Overrides the double quotes of GenericConnection, so column definitions, unique
		// constraints and table and column aliases built there all use brackets, e.g. "order"
		// becomes [order].
		return '[' + identifier + ']';
	}

	public String getNowFunction() {
		return "GETDATE()";
	}
}
