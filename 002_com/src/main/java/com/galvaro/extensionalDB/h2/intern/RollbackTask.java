/*
 * A JDBC operation that runs a plain H2 CHECKPOINT once the store is checked as still open.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Writes a checkpoint of the database.
 */
class RollbackTask implements JdbcOperation<Void> {
	final H2ExtensionalStore store;

	RollbackTask(H2ExtensionalStore store) {
		this.store = store;
	}

	public Void execute(SimpleJdbcOperations sjo) throws InternalStorageException, InterruptedException {
		store.checkNotClosed();
		// Unlike RefreshTask, no SYNC is asked for here.
		sjo.getJdbcOperations().execute("CHECKPOINT");
		return null;
	}
}
