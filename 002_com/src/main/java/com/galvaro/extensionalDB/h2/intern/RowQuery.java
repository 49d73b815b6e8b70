package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * A fixed query whose rows are handed to a row handler.
 */
class RowQuery {
	private final JdbcOperations jdbc;
	private final String sql;

	RowQuery(JdbcOperations jdbc, String sql) {
		this.jdbc = jdbc;
		this.sql = sql;
	}

	void query(RowCallbackHandler handler) {
		// The same SQL runs on every call, and each row goes to the handler in result order.
		jdbc.query(sql, handler);
	}
}
