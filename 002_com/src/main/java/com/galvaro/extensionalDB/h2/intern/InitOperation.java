/*
 * Runs the store's initialize step against the connection operations, using the relational store's
 * naming scheme as read at execution time, not at construction.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

class InitOperation implements VoidOperation<Void> {
	final RelationalStore relationalStore;
	InitOperation(RelationalStore relationalStore) throws InternalStorageException {
		this.relationalStore = relationalStore;
	}
	@Override
	public Void execute(SimpleJdbcOperations dbc) throws InternalStorageException, InterruptedException {
		relationalStore.store.initialize(dbc,relationalStore.naming);
		return null;
	}
}
