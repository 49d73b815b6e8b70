package com.galvaro.utils;

import com.galvaro.exception.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs SQL on one JDBC connection and hands results back as plain rows. Failures come back as
 * DatabaseException.
 */
public class DatabaseAccessor {
	private final Connection connection;

	public DatabaseAccessor(Connection connection) {
		this.connection = connection;
	}

	public Object[][] executeQuery(String sql) throws DatabaseException {
		// Statement and result set are closed even on failure, and the rows are copied out before
		// that.
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			int columns = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return rows.toArray(new Object[rows.size()][]);
		} catch (SQLException e) {
			// The SQL state and the error code stay reachable through the cause.
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	public int executeUpdate(String sql) throws DatabaseException {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Runs the statement once per row of parameters. With commit the work is committed
	 * afterwards; with ignoreFailures a failing row does not stop the others.
	 */
	public void executeBatch(String sql, Object[][] rows, boolean commit, boolean ignoreFailures)
			throws DatabaseException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++)
					statement.setObject(i + 1, row[i]);
				statement.addBatch();
			}
			// A failure is swallowed only with ignoreFailures, and the commit below still runs
			// after a swallowed failure.
			try {
				statement.executeBatch();
			} catch (SQLException e) {
				if (!ignoreFailures)
					throw e;
			}
			// Without commit, committing is left to the caller.
			if (commit)
				connection.commit();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * The integer in the first column of the first row; with nullAsZero a missing row or SQL
	 * NULL gives 0, else null.
	 */
	public Integer queryInteger(String sql, Object[] parameters, boolean nullAsZero) throws DatabaseException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++)
				statement.setObject(i + 1, parameters[i]);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					// getInt gives 0 for SQL NULL, so wasNull is what tells NULL apart from a real
					// 0.
					int value = rs.getInt(1);
					if (!rs.wasNull())
						return Integer.valueOf(value);
				}
				return nullAsZero ? Integer.valueOf(0) : null;
			}
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}
}
