package com.galvaro.internalapi.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

/**
 * Keeps the active transactions: the locks of single operations, waiting for
 * the lock of their ontology, and the long transactions of the sessions.
 */
class TransactionQueue {

	/**
	 * The longest single wait in ms, so a waiter checks its deadline at least this often even
	 * without notifyAll.
	 */
	private static final long WAIT_STEP = 50;

	private final Map<FlaggedRandomId, ActiveTransaction> operations = new HashMap<FlaggedRandomId, ActiveTransaction>();

	private final Map<Long, ActiveTransaction> sessions = new HashMap<Long, ActiveTransaction>();

	/**
	 * Takes the lock of the transaction's ontology, waiting at most the
	 * timeout.
	 */
	synchronized void enqueueWithTimeout(ActiveTransaction transaction, long timeout) throws KAON2Exception, InterruptedException {
		// There is one deadline for all targets, so the timeout bounds the whole call and not each
		// ontology.
		long deadline = System.currentTimeMillis() + timeout;
		for (TransactionalOntology target : transaction.getTargets()) {
			while (!target.getLockTable().tryAcquire(transaction)) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					throw new KAON2Exception("The ontology stays locked for longer than " + timeout + " ms.");
				}
				// wait releases this monitor, so enqueue, end and finish can run in the meantime
				// and call notifyAll.
				wait(Math.min(left, WAIT_STEP));
			}
		}
		// Registered only once every lock is held; enqueue uses this entry to give the locks back.
		operations.put(transaction.getOperationId(), transaction);
	}

	/**
	 * Gives back the lock taken under the operation id of the transaction.
	 */
	synchronized void enqueue(ActiveTransaction transaction) {
		// Acts only on what enqueueWithTimeout registered; an unknown id is ignored.
		ActiveTransaction held = operations.remove(transaction.getOperationId());
		if (held != null) {
			for (TransactionalOntology target : held.getTargets()) {
				target.getLockTable().release(held);
			}
			// Clears the undo log, so the operation's changes stay.
			held.commit();
			notifyAll();
		}
	}

	synchronized ActiveTransaction findTransaction(SessionAware session) {
		return sessions.get(session.getSessionId());
	}

	synchronized List<ActiveTransaction> getSessionTransactions() {
		return new ArrayList<ActiveTransaction>(sessions.values());
	}

	/**
	 * Starts the long transaction of a session on its first ontology.
	 */
	void beginWith(SessionAware session, Ontology firstContext, TransactionListener listener) throws KAON2Exception {
		ActiveTransaction transaction;
		// The check and the registration happen under one lock, so two calls for the same session
		// cannot both start.
		synchronized (this) {
			if (sessions.containsKey(session.getSessionId())) {
				throw new KAON2Exception("The session " + session.getSessionId() + " has a transaction already.");
			}
			transaction = new ActiveTransaction(session, listener);
			sessions.put(session.getSessionId(), transaction);
		}
		// If enter fails, the session stays registered; runTransaction removes it with finish
		// before it tries again.
		enter(session, TransactionManager.toContext(firstContext));
	}

	/**
	 * Adds an ontology to the long transaction of the session; the ontology
	 * stays locked for others until the transaction ends.
	 */
	synchronized void enter(SessionAware session, TransactionalOntology context) throws KAON2Exception {
		ActiveTransaction transaction = sessions.get(session.getSessionId());
		if (transaction == null) {
			throw new KAON2Exception("The session " + session.getSessionId() + " has no transaction.");
		}
		// An ontology that is already in the transaction is entered again without taking a new
		// lock.
		if (!transaction.accepts(context)) {
			// Fails at once instead of waiting for the lock.
			if (!context.getLockTable().tryAcquire(transaction)) {
				throw new KAON2Exception("The ontology is locked by another transaction.");
			}
			transaction.join(context);
		}
	}

	/**
	 * Takes an ontology out of the long transaction of the session.
	 */
	synchronized void end(SessionAware session, TransactionalOntology context) throws KAON2Exception {
		ActiveTransaction transaction = sessions.get(session.getSessionId());
		// Does nothing when the session has no transaction or has not entered the ontology.
		if (transaction != null && transaction.accepts(context)) {
			transaction.leave(context);
			context.getLockTable().release(transaction);
			notifyAll();
		}
	}

	/**
	 * Commits the long transaction of the session, or undoes its changes when
	 * it failed before.
	 */
	void commitWith(SessionAware session, Ontology lastContext, TransactionListener listener) throws KAON2Exception {
		// finish gives back the locks and removes the session before the commit, so a second
		// commitWith finds nothing and throws.
		ActiveTransaction transaction = finish(session);
		if (transaction == null) {
			throw new KAON2Exception("The session " + session.getSessionId() + " has no transaction.");
		}
		// Inactive means it was closed before; the listener is then told of a rollback instead.
		if (transaction.isActive()) {
			transaction.commit();
			if (listener != null) {
				listener.committed(lastContext);
			}
		} else if (listener != null) {
			listener.rolledBack(lastContext);
		}
	}

	/**
	 * Undoes the changes of the long transaction of the session and ends it.
	 */
	void rollback(SessionAware session, Ontology lastContext) {
		// For an unknown session nothing happens and no listener is called.
		ActiveTransaction transaction = finish(session);
		if (transaction != null) {
			// Undoes the recorded changes; it does nothing if the transaction has already ended.
			transaction.close();
			if (transaction.getListener() != null) {
				transaction.getListener().rolledBack(lastContext);
			}
		}
	}

	private synchronized ActiveTransaction finish(SessionAware session) {
		ActiveTransaction transaction = sessions.remove(session.getSessionId());
		if (transaction != null) {
			for (TransactionalOntology target : transaction.getTargets()) {
				target.getLockTable().release(transaction);
			}
			notifyAll();
		}
		return transaction;
	}

	/**
	 * Runs a whole transaction: the listener makes the changes, which are
	 * committed when it succeeds and undone when it fails or is canceled.
	 */
	void runTransaction(SessionAware session, Ontology targetOntology, TransactionListener listener, ProgressMonitor progressMonitor, long timeout) throws InterruptedException, KAON2Exception {
		// The timeout bounds only the start of the transaction; execute itself is not timed.
		long deadline = System.currentTimeMillis() + timeout;
		while (true) {
			try {
				beginWith(session, targetOntology, listener);
				break;
			} catch (KAON2Exception e) {
				// Removes the session's transaction, if any, so the next beginWith does not fail
				// because the session is still registered.
				if (findTransaction(session) != null) {
					finish(session);
				}
				if (System.currentTimeMillis() >= deadline) {
					throw e;
				}
				// Waits on this queue, so a release that calls notifyAll can end the pause early.
				synchronized (this) {
					wait(WAIT_STEP);
				}
			}
		}
		boolean committed = false;
		try {
			listener.execute(targetOntology, progressMonitor);
			// A canceled monitor skips the commit, and the finally block then rolls back.
			if (progressMonitor == null || !progressMonitor.isCanceled()) {
				commitWith(session, targetOntology, listener);
				committed = true;
			}
		} finally {
			// Also runs when execute or commitWith throws. rollback does nothing once commitWith
			// has finished the session.
			if (!committed) {
				rollback(session, targetOntology);
			}
			// done is called in every case, and after any rollback.
			if (progressMonitor != null) {
				progressMonitor.done();
			}
		}
	}

	/**
	 * Undoes and ends all transactions.
	 */
	synchronized void clear() {
		// Iterates over a copy because finish removes entries from sessions; the nested
		// synchronized calls re-enter this monitor.
		for (ActiveTransaction transaction : new ArrayList<ActiveTransaction>(sessions.values())) {
			finish(transaction.getSession());
			transaction.close();
		}
		// A copy for the same reason. enqueue commits operation locks instead of undoing their
		// changes.
		for (ActiveTransaction transaction : new ArrayList<ActiveTransaction>(operations.values())) {
			enqueue(transaction);
		}
	}
}
