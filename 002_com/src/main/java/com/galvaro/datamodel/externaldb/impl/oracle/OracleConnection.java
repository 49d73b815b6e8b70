/*
 * Supplies the Oracle thin-driver URL form and current-time expression to GenericConnection, which
 * does all connecting, metadata reading and SQL building.
 */
package com.galvaro.datamodel.externaldb.impl.oracle;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * A connection to Oracle; the database name is the service name.
 */
public class OracleConnection extends GenericConnection {

	public OracleConnection(IConfig config, String dbHost, String dbUser, String dbPassword, String dbName) throws PoolException {
		super(config, dbHost, dbUser, dbPassword, dbName);
	}

	protected String buildUrl(String dbHost, String dbName) {
		// With host H and service name S this gives "jdbc:oracle:thin:@//H/S".
		return "jdbc:oracle:thin:@//" + dbHost + "/" + dbName;
	}

	public String getNowFunction() {
		return "SYSDATE";
	}
}
