package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A table of the session into which the bound values of a query are inserted
 * (columns p0, p1, ...), so that the query can join them.
 */
public class BindingsTable {
	protected final JdbcSession session;
	protected final String name;
	final int[] columnIds;
	protected final PreparedStatement insert;

	public BindingsTable(JdbcSession session, String name, int[] columnIds) throws SQLException {
		this.session = session;
		this.name = name;
		this.columnIds = columnIds;
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(name).append(" VALUES (");
		for (int i = 0; i < columnIds.length; i++)
			sql.append(i == 0 ? "?" : ",?");
		// Prepared once and reused for every row; drop closes it.
		this.insert = session.getConnection().prepareStatement(sql.append(')').toString());
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the statement inserting one row of bound values
	 */
	public PreparedStatement getStatement() {
		return insert;
	}

	/**
	 * Empties the table and hands it back to the session for reuse.
	 */
	public void release() throws SQLException {
		Statement delete = session.getConnection().createStatement();
		try {
			// Emptied before recycling, so the next query that uses the table joins no leftover
			// bindings.
			delete.executeUpdate("DELETE FROM " + name);
		} finally {
			delete.close();
		}
		// Reached only if the delete succeeded; if it throws, the table is not handed back.
		session.recycle(this);
	}

	public void drop() throws SQLException {
		// The prepared insert is closed before the table goes away.
		insert.close();
		Statement drop = session.getConnection().createStatement();
		try {
			drop.executeUpdate("DROP TABLE " + name);
		} finally {
			drop.close();
		}
	}
}
