/*
 * Runs H2's ANALYZE statement, which rebuilds the statistics the query planner uses, after first
 * asking the owning store to check it is not closed.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Rebuilds the statistics of the indexes.
 */
class CommitTask implements JdbcOperation<Void> {
	final H2ExtensionalStore store;

	CommitTask(H2ExtensionalStore store) {
		this.store = store;
	}

	public Void execute(SimpleJdbcOperations sjo) throws InternalStorageException, InterruptedException {
		store.checkNotClosed();
		sjo.getJdbcOperations().execute("ANALYZE");
		// The result type is Void, so null is the only value there is to return.
		return null;
	}
}
