/*
 * Lets a JdbcOperation be submitted to an executor: call runs it through the store's runOperation,
 * returns that result and lets any exception propagate.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.util.concurrent.Callable;

class OperationCallable<T> implements Callable<T> {
	final JdbcOperation<T> operation;
	final H2ExtensionalStore store;
	OperationCallable(H2ExtensionalStore store, JdbcOperation<T> dbop) {
		this.store = store;
		operation = dbop;
	}
	@SuppressWarnings("unchecked")
	@Override
	public T call() throws Exception {
		return store.runOperation(operation);
	}
}
