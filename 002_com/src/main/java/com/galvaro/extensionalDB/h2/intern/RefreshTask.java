/*
 * A JDBC operation that forces the database's pending changes into its file with H2's CHECKPOINT
 * SYNC.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Writes all changes to the database file.
 */
class RefreshTask implements JdbcOperation<Void> {
	final H2ExtensionalStore store;

	RefreshTask(H2ExtensionalStore store) {
		this.store = store;
	}

	public Void execute(SimpleJdbcOperations sjo) throws InternalStorageException, InterruptedException {
		// The closed check comes first, so a closed store gets no checkpoint.
		store.checkNotClosed();
		sjo.getJdbcOperations().execute("CHECKPOINT SYNC");
		return null;
	}
}
