package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Keeps the ID (first column) of the first row of a query.
 */
class IdCollector implements RowCallbackHandler {
	private Integer id;

	public void processRow(ResultSet rs) throws SQLException {
		// Later rows leave the first ID in place; id stays null only if no row arrived.
		if (id == null) {
			id = rs.getInt(1);
		}
	}

	/** @return the ID found, <code>null</code> if the query had no rows */
	static Integer getResult(IdCollector collector) {
		return collector.id;
	}
}
