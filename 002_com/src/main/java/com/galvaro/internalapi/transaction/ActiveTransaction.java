package com.galvaro.internalapi.transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;
import org.semanticweb.kaon2.apicore.OntologyChangeListener;

/**
 * A transaction on one or more transactional ontologies: either the lock of
 * one operation (shared for reading, exclusive for writing) or the long
 * transaction of a session. The changes made to the ontologies while the
 * transaction is active are recorded; closing the transaction before it is
 * committed undoes them.
 */
class ActiveTransaction implements TransactionHandle {

	private static final Logger logger = Logger.getLogger(ActiveTransaction.class);

	private final FlaggedRandomId operationId;
	private final SessionAware session;
	private final TransactionListener listener;
	private final Set<TransactionalOntology> targets = new LinkedHashSet<TransactionalOntology>();
	private final List<Undo> undoLog = new ArrayList<Undo>();
	private final List<Recorder> recorders = new ArrayList<Recorder>();
	/**
	 * Written and read without the lock; volatile keeps the value visible across threads.
	 */
	private volatile long idleSince;
	/**
	 * Starts true. commit and close set it to false, after which close does nothing.
	 */
	private volatile boolean active = true;

	/** the lock of one operation on the ontology */
	ActiveTransaction(TransactionalOntology target, FlaggedRandomId operationId) {
		this.operationId = operationId;
		// Operation locks have no session and no listener; isShared relies on the null session.
		this.session = null;
		this.listener = null;
		// Added directly without a Recorder, so an operation lock records no changes and its close
		// has nothing to undo.
		targets.add(target);
	}

	/** the long transaction of a session */
	ActiveTransaction(SessionAware session, TransactionListener listener) {
		// A fresh id for each long transaction; isShared is false for it in any case, since the
		// session is set.
		this.operationId = new FlaggedRandomId(false, true);
		this.session = session;
		this.listener = listener;
	}

	FlaggedRandomId getOperationId() {
		return operationId;
	}

	SessionAware getSession() {
		return session;
	}

	TransactionListener getListener() {
		return listener;
	}

	synchronized Set<TransactionalOntology> getTargets() {
		// A copy, so callers can iterate over it while join or leave change the set.
		return new LinkedHashSet<TransactionalOntology>(targets);
	}

	/** a read lock is shared, everything else is exclusive */
	boolean isShared() {
		// Only an operation lock can be shared, and only when the first flag of its id is set.
		return session == null && operationId.isFirstFlag();
	}

	/** in debug mode the calls of a transaction are checked */
	boolean requiresCheck() {
		return TransactionManager.debugMode;
	}

	synchronized boolean accepts(TransactionalOntology target) {
		return targets.contains(target);
	}

	void setIdleSince(long idleSince) {
		this.idleSince = idleSince;
	}

	long getIdleSince() {
		return idleSince;
	}

	/**
	 * Adds an ontology to the transaction and starts recording its changes.
	 */
	synchronized void join(TransactionalOntology target) {
		// add returns false for an ontology that has already joined, so a second join adds no
		// second Recorder and no duplicate undo entries.
		if (targets.add(target)) {
			Recorder recorder = new Recorder(target);
			target.delegate.addListener(recorder);
			recorders.add(recorder);
		}
	}

	synchronized void leave(TransactionalOntology target) {
		targets.remove(target);
		// Walks backwards so that remove(i) does not shift the entries still to visit. Undo
		// entries already recorded for the ontology stay in the log, and close still undoes them.
		for (int i = recorders.size() - 1; i >= 0; i--) {
			if (recorders.get(i).target == target) {
				target.delegate.removeListener(recorders.remove(i));
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	/** makes the changes of the transaction final */
	synchronized void commit() {
		// Recording stops first, so no change that arrives later lands in the cleared log.
		stopRecording();
		undoLog.clear();
		active = false;
	}

	/**
	 * Ends the transaction; while it is active, its changes are undone.
	 */
	public synchronized void close() {
		// A second close, or a close after commit, does nothing.
		if (!active) {
			return;
		}
		// Recording must stop before undoing; otherwise the inverse changes applied below would be
		// logged again.
		stopRecording();
		// Newest first. Example: add A and then remove A is undone by adding A and then removing
		// it, which leaves A absent as before.
		for (int i = undoLog.size() - 1; i >= 0; i--) {
			Undo undo = undoLog.get(i);
			try {
				undo.target.delegate.applyChanges(Collections.singletonList(undo.inverse));
			} catch (KAON2Exception e) {
				// A failed undo is logged and the rest still run; the transaction ends anyway.
				logger.error(e, e);
			}
		}
		undoLog.clear();
		active = false;
	}

	private void stopRecording() {
		for (Recorder recorder : recorders) {
			recorder.target.delegate.removeListener(recorder);
		}
		recorders.clear();
	}

	private static class Undo {
		final TransactionalOntology target;
		final OntologyChangeEvent inverse;

		Undo(TransactionalOntology target, OntologyChangeEvent inverse) {
			this.target = target;
			this.inverse = inverse;
		}
	}

	/** records the changes of one ontology for the undo log */
	private class Recorder implements OntologyChangeListener {
		final TransactionalOntology target;

		Recorder(TransactionalOntology target) {
			this.target = target;
		}

		public void onOntologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> dropLinkedEntities) {
			// Locks the transaction, not the recorder, because undoLog is shared by all recorders
			// and is read by close and commit.
			synchronized (ActiveTransaction.this) {
				for (OntologyChangeEvent change : changes) {
					// Every change type other than ADD is inverted to ADD.
					OntologyChangeEvent.ChangeType inverse = change.getChangeType() == OntologyChangeEvent.ChangeType.ADD ? OntologyChangeEvent.ChangeType.REMOVE : OntologyChangeEvent.ChangeType.ADD;
					undoLog.add(new Undo(target, new OntologyChangeEvent(change.getAxiom(), inverse)));
				}
			}
		}

		/**
		 * Only axiom changes are undone; annotation, URI, rename and bulk events are not recorded.
		 */
		public void onAnnotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
		}

		public void onUriChanged(OntologyChangeEvent.ChangeType changeType, String uri) {
		}

		public void onChangesCleared() {
		}

		public void onBulkChange(BulkChangeEvent event) {
		}

		public void onTermRenamed(Term from, Term to) {
		}

		public void onBulkComplete() {
		}
	}
}
