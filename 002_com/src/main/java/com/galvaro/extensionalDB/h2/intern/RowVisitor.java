package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Adds the ID (first column) of every row to an update request.
 */
class RowVisitor implements RowCallbackHandler {
	private final UpdateRequest request;

	RowVisitor(UpdateRequest request) {
		this.request = request;
	}

	public void processRow(ResultSet rs) throws SQLException {
		// Every row adds one ID; an SQL NULL arrives as 0.
		request.ids.add(rs.getInt(1));
	}
}
