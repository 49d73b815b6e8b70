package com.galvaro.internalapi.transaction;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

/**
 * Base of the objects whose calls run inside the transaction scope: each call
 * takes the transaction handle of the current thread for the ontology and
 * gives it back afterwards.
 */
public abstract class TransactionalBase {

	protected final TransactionScope scope;

	/**
	 * The scope is fixed for the life of the object; every acquire and release goes through it.
	 */
	protected TransactionalBase(TransactionScope scope) {
		this.scope = scope;
	}

	protected TransactionScope getScope() {
		return scope;
	}

	/** @return the transactional ontology the calls of this object work on */
	protected abstract TransactionalOntology getTransaction();

	/** takes the handle for a modifying call */
	protected TransactionHandle acquire() {
		// The ontology is asked for on every call, so the handle always follows what
		// getTransaction returns at that moment.
		return scope.acquire(getTransaction());
	}

	/** takes the handle for a reading call */
	protected TransactionHandle acquireUnchecked() {
		return scope.acquireUnchecked(getTransaction());
	}

	protected void release(TransactionHandle handle) {
		scope.release(handle);
	}

	protected void releaseUnchecked(TransactionHandle handle) {
		scope.releaseUnchecked(handle);
	}

	/** gives back the lock of an operation on the ontology */
	protected void releaseLock(FlaggedRandomId operationId) throws KAON2Exception {
		scope.execute(operationId, getTransaction());
	}

	/** takes the lock of an operation on the ontology, waiting at most the timeout */
	protected void releaseLock(FlaggedRandomId operationId, long timeout) throws KAON2Exception, InterruptedException {
		scope.executeWithTimeout(operationId, timeout, getTransaction());
	}
}
