package com.galvaro.extensionalDB.h2.intern;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * An open result set together with the connection it holds.
 */
public class ResultCursor {
	private final ResultSet resultSet;
	private final Connection connection;
	private final DataSource dataSource;

	ResultCursor(ResultSet resultSet, Connection connection, DataSource dataSource) {
		this.resultSet = resultSet;
		this.connection = connection;
		this.dataSource = dataSource;
	}

	/** Closes the result set and hands the connection back. */
	public void close() throws SQLException {
		try {
			// Closing the statement closes the result set with it.
			resultSet.getStatement().close();
		} finally {
			// In finally, so the connection goes back even when closing the statement fails.
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}
}
