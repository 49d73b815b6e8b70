/*
 * Operations TransactionManager implements for code working on a TransactionalOntology: acquiring
 * and releasing the calling thread's transaction, checked or unchecked, and running an operation
 * id against a context, with or without a timeout.
 */
package com.galvaro.internalapi.transaction;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

public interface TransactionScope {
	
	public TransactionHandle acquire(TransactionalOntology targetContext);
	
	public TransactionHandle acquireUnchecked(TransactionalOntology targetContext);
	
	public void executeWithTimeout(FlaggedRandomId operationId, long timeout, TransactionalOntology context) throws KAON2Exception, InterruptedException;

	public void execute(FlaggedRandomId operationId, TransactionalOntology targetContext) throws KAON2Exception;
	
	public void release(TransactionHandle ontologyHandle);
	
	public void releaseUnchecked(TransactionHandle ontologyHandle);
	
}
