package com.galvaro.extensionalDB.h2.intern;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

/**
 * Loads the edges of a table into a {@link NeighbourIndex}: the two columns
 * selected are the start and the end of an edge.
 */
class IndexLoader implements Callable<NeighbourIndex> {
	private final Connection connection;
	private final String table;
	private final String columns;

	IndexLoader(Connection connection, String table, String columns) {
		this.connection = connection;
		this.table = table;
		this.columns = columns;
	}

	public NeighbourIndex call() throws SQLException {
		NeighbourIndex index = new NeighbourIndex();
		Statement statement = connection.createStatement();
		try {
			// columns must name two integer columns, start before end. Extra columns are ignored,
			// and fewer make getInt(2) fail.
			ResultSet rs = statement.executeQuery("SELECT " + columns + " FROM " + table);
			while (rs.next()) {
				index.addEdge(rs.getInt(1), rs.getInt(2));
			}
		} finally {
			// Closing the statement also closes its result set, even when reading fails partway.
			statement.close();
		}
		// Trimmed once, after the last edge has been added.
		index.trimToSize();
		return index;
	}
}
