/*
 * A DB2 connection that reuses all of the generic connection logic, changing only the JDBC URL
 * form and the SQL expression for the current time.
 */
package com.galvaro.datamodel.externaldb.impl.db2;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * A connection to DB2 for Linux, Unix and Windows.
 */
public class Db2Connection extends GenericConnection {

	public Db2Connection(IConfig config, String dbHost, String dbUser, String dbPassword, String dbName) throws PoolException {
		super(config, dbHost, dbUser, dbPassword, dbName);
	}

	protected String buildUrl(String dbHost, String dbName) {
		return "jdbc:db2://" + dbHost + "/" + dbName;
	}

	public String getNowFunction() {
		return "CURRENT TIMESTAMP";
	}
}
