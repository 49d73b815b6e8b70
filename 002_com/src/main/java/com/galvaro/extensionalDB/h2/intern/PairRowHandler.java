/*
 * Turns each row of a two-column integer result into a NodeInfo and registers it with the store
 * under the first column's value.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

class PairRowHandler implements RowCallbackHandler {
	final H2ExtensionalStore store;
	PairRowHandler(H2ExtensionalStore store) {
		this.store = store;
	}
	
	@Override
	public void processRow(ResultSet rs) throws SQLException {
		// getInt yields 0 when the column is SQL NULL.
		int k1 = rs.getInt(1);
		int k2 = rs.getInt(2);
		NodeInfo n = new NodeInfo(k1,k2);
		store.putNode(k1, n);
	}
}
