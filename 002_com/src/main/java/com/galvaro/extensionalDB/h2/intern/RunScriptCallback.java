/*
 * Spring connection callback that runs a block of SQL text as an H2 script on the connection the
 * template supplies.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.h2.tools.RunScript;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

class RunScriptCallback implements ConnectionCallback {
	
	final String sql;
	final TableMaintenance maintenance;
	
	RunScriptCallback(TableMaintenance maintenance, String sql) throws SQLException {
		this.maintenance = maintenance;
		this.sql = sql;
	}
	
	@Override
	public Object doInConnection(Connection con) throws SQLException, DataAccessException {
		// RunScript reads the statements from the reader and executes them in order on con; a
		// failing statement surfaces as SQLException, which the Spring template translates into
		// DataAccessException.
		RunScript.execute(con,new StringReader(sql));
		return null;
	}
}
