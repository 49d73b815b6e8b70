package com.galvaro.extensionalDB.h2.intern;

import java.util.concurrent.Callable;

class OperationCallable implements Callable {
	final JdbcOperation operation;
	final H2ExtensionalStore store;
	OperationCallable(H2ExtensionalStore store, JdbcOperation dbop) throws InternalStorageException {
		this.store = store;
		operation = dbop;
	}
	@SuppressWarnings("unchecked")
	@Override
	public Object call() throws Exception {
		return store.runOperation(operation);
	}
}
