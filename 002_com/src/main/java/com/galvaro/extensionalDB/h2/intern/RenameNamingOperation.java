/*
 * Moves the store from one naming scheme to another by calling renameNaming on the given
 * connection operations.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

class RenameNamingOperation implements VoidOperation<Void> {
	final NamingScheme oldNaming;
	final NamingScheme newNaming;
	final RelationalStore relationalStore;
	RenameNamingOperation(RelationalStore relationalStore, NamingScheme oldNaming, NamingScheme newNaming) throws InternalStorageException {
		this.relationalStore = relationalStore;
		this.oldNaming = oldNaming;
		this.newNaming = newNaming;
	}
	@Override
	public Void execute(SimpleJdbcOperations dbc) throws InternalStorageException, InterruptedException {
		// A CancelledException is caught and dropped, so a cancelled rename still returns null as
		// if it had succeeded; other storage failures and interrupts propagate.
		try {
			relationalStore.store.renameNaming(dbc,oldNaming,newNaming);
		} catch (CancelledException e) {
		}
		return null;
	}
}
