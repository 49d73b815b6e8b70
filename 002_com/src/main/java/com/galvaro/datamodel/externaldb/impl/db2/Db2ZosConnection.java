/*
 * Supplies the DB2 for z/OS JDBC URL form and current-time expression to GenericConnection, which
 * does all connecting, metadata reading and SQL building.
 */
package com.galvaro.datamodel.externaldb.impl.db2;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * A connection to DB2 for z/OS; the database name is the location name.
 */
public class Db2ZosConnection extends GenericConnection {

	public Db2ZosConnection(IConfig config, String dbHost, String dbUser, String dbPassword, String dbName) throws PoolException {
		super(config, dbHost, dbUser, dbPassword, dbName);
	}

	protected String buildUrl(String dbHost, String dbName) {
		return "jdbc:db2://" + dbHost + "/" + dbName;
	}

	public String getNowFunction() {
		// Returned as is and used in generated SQL in place of the generic CURRENT_TIMESTAMP.
		return "CURRENT TIMESTAMP";
	}
}
