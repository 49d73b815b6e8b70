/*
 * Feeds one ID per batch entry to a prepared statement that has a single parameter, so the batch
 * runs once for each element of the array.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

class DeleteBatchSetter implements BatchPreparedStatementSetter {
	final Integer[] tidsToDelete;
	final H2ExtensionalStore store;
	DeleteBatchSetter(H2ExtensionalStore store, Integer[] tidsToDelete) {
		this.store = store; 
		this.tidsToDelete = tidsToDelete;
	}
	@Override
	public int getBatchSize() {
		return tidsToDelete.length;
	}
	@Override
	public void setValues(PreparedStatement ps, int i) throws SQLException {
		// The element is auto-unboxed here, so a null entry in the array throws
		// NullPointerException.
		ps.setInt(1, tidsToDelete[i]);
	}
	
}
