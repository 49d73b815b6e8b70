/*
 * Wraps a naming-scheme change as a JDBC operation. When run, it passes the given connection
 * operations and scheme to the relational store's underlying store, then returns null.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

class ApplyNamingOperation implements VoidOperation<Void> {
	final NamingScheme naming;
	final RelationalStore relationalStore;
	ApplyNamingOperation(RelationalStore relationalStore, NamingScheme naming) {
		this.relationalStore = relationalStore;
		this.naming = naming;
	}
	@Override
	public Void execute(SimpleJdbcOperations dbc) throws InternalStorageException, InterruptedException {
		relationalStore.store.applyNaming(dbc, naming);
		return null;
	}
}
