/*
 * Tracks, per thread, which queued transaction the thread is working in, and routes all
 * transaction work to one shared TransactionQueue. enter(session) binds the calling thread to the
 * session's queued transaction and leave unbinds it; acquire and release check access against that
 * binding. execute and executeWithTimeout queue new transactions only when the thread is unbound,
 * and an optional TransactionReaper works on the same queue.
 */
package com.galvaro.internalapi.transaction;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

public class TransactionManager implements TransactionScope {
	
	public static final String loggerName;
	
	static final Logger logger;

	/**
	 * Used by executeWithTimeout in place of any timeout outside the range (MIN_TIMEOUT,
	 * MAX_TIMEOUT]; setDefaultTimeout can change it.
	 */
	public static final long DEFAULT_TIMEOUT = 15000;

	/**
	 * Equals 6,000,000; a timeout of exactly this value is kept, while one unit more is replaced
	 * by the default.
	 */
	public static final long MAX_TIMEOUT = 100*60*1000;
	
	public static final long DEFAULT_REAP_INTERVAL = 180000;

	private static final long MIN_TIMEOUT = 0;
	
	/**
	 * Shared by every manager; setDefaultTimeout stores its argument without a range check.
	 */
	private static volatile long defaultTimeout = DEFAULT_TIMEOUT;
	
	static volatile long reapInterval = DEFAULT_REAP_INTERVAL;
	
	/**
	 * Holds the transaction the current thread entered; not final because reset swaps in a new
	 * ThreadLocal.
	 */
	private ThreadLocal<ActiveTransaction> threadHandle = new ThreadLocal<ActiveTransaction>();
	
	private final TransactionQueue queue = new TransactionQueue();

	private TransactionReaper reaper;
	
	private IdBoxer context;
	
	public static boolean debugMode;
	
	@Override
	protected void finalize() {
		this.stopReaper();
	}
	
	public void setContext(IdBoxer idBoxer) {
		this.context = idBoxer;

		// A reaper already running is given the new boxer too; one started later gets it through
		// its constructor.
		if (this.reaper != null) {
			this.reaper.setContext(idBoxer);
		}
			
	}
	
	public IdBoxer getContext() {
		return context;
	}
	
	public static long getDefaultTimeout() {
	    return TransactionManager.defaultTimeout;
	}

	public static void setDefaultTimeout(long defaultTimeout) {
	    TransactionManager.defaultTimeout = defaultTimeout;
	}

	public static void setReapInterval(long reapInterval) {
	    TransactionManager.reapInterval = reapInterval;
	}

	public static long getReapInterval() {
        return TransactionManager.reapInterval;
    }

    /**
     * Runs the listener's changes as the long transaction of the session; the
     * calling thread works inside the transaction while the listener runs.
     */
    public void runTransaction(final SessionAware session, Ontology targetOntology, final TransactionListener listener, ProgressMonitor progressMonitor, long timeout) throws InterruptedException, KAON2Exception {
		queue.runTransaction(session, targetOntology, new TransactionListener() {
			public void execute(Ontology ontology, ProgressMonitor monitor) throws KAON2Exception, InterruptedException {
				// Binds this thread only if the queue already holds a transaction for the session;
				// leave runs only after a successful bind, so a failed lookup leaves the binding
				// untouched.
				boolean entered = enter(session);
				try {
					listener.execute(ontology, monitor);
				} finally {
					if (entered)
						leave(session);
				}
			}

			public void committed(Ontology ontology) {
				listener.committed(ontology);
			}

			public void rolledBack(Ontology ontology) {
				listener.rolledBack(ontology);
			}
		}, progressMonitor, timeout);
	}
	
	public void enter(SessionAware session, Ontology targetOntology) throws KAON2Exception { 
		TransactionalOntology ontologySpecificContext = TransactionManager.toContext(targetOntology);
		queue.enter(session, ontologySpecificContext);
	}
	
	public void end(SessionAware session, Ontology targetOntology) throws KAON2Exception {
		TransactionalOntology ontologySpecificContext = TransactionManager.toContext(targetOntology);
		queue.end(session, ontologySpecificContext);
	}
	
	public void beginWith(SessionAware session, Ontology firstContext, TransactionListener listener) throws KAON2Exception {
		// Unlike enter and end, the ontology is passed on as given, without going through
		// toContext.
		queue.beginWith(session, firstContext, listener);
	}

	public void commitWith(SessionAware session, Ontology lastContext, TransactionListener listener) throws KAON2Exception {
	    queue.commitWith(session, lastContext, listener);
	}
	
	/**
	 * Two casts: a handle that is not an OntologyHandle, or whose engine is not a
	 * TransactionalOntology, throws ClassCastException.
	 */
	static TransactionalOntology toContext(Ontology dataOntologyHandle) {
		org.semanticweb.kaon2.apicore.OntologyHandle physicalOntology = (org.semanticweb.kaon2.apicore.OntologyHandle) dataOntologyHandle;

		return (TransactionalOntology) physicalOntology.getEngine();
	}
	
	public boolean enter(SessionAware session) {
	    ActiveTransaction transaction = queue.findTransaction(session);
		if (transaction != null) {
			// Nested entry is refused: a thread already bound to any transaction throws.
			if (threadHandle.get() != null)
				throw new IllegalStateException();

			threadHandle.set(transaction);
			// Idle time is 0 while a thread works inside, and a current timestamp after leave.
			transaction.setIdleSince(0);
			
			return true;
		}
		
		return false;
	}

	public void leave(SessionAware session) {
		try {
		    ActiveTransaction transaction = queue.findTransaction(session);
			if (transaction != null) {
				// Leaving from a thread bound elsewhere throws, yet the finally block still clears
				// the binding.
				if (threadHandle.get() != transaction)
					throw new IllegalStateException();
				
				transaction.setIdleSince(System.currentTimeMillis());
			}
		} finally {
			threadHandle.set(null);			
		}
	}

	public TransactionHandle acquire(TransactionalOntology targetContext) {
		return acquireInternal(targetContext, true);
	}
	
	private TransactionHandle acquireInternal(TransactionalOntology targetContext, boolean doClone) {
	    // Returns the thread's bound transaction, or null with no checks when the thread is
	    // unbound.
	    ActiveTransaction transaction = threadHandle.get();

		if (transaction != null) {
			// Only the unchecked path is refused here; acquire passes doClone true and skips this
			// test.
			if (transaction.requiresCheck() && !doClone) 
				throw new IllegalStateException(stringTable);
			
			if (!transaction.accepts(targetContext))
				throw new IllegalStateException();
		}
		
		return transaction;
	}
	
	public TransactionHandle acquireUnchecked(TransactionalOntology targetContext) {
		return acquireInternal(targetContext, false);
	}
	
	public void release(TransactionHandle ontologyHandle) {
		releaseInternal(ontologyHandle, true);
	}
	
	public void releaseUnchecked(TransactionHandle ontologyHandle) {
		releaseInternal(ontologyHandle, false);
	}

	private void releaseInternal(TransactionHandle ontologyHandle, boolean doClone) {
	    ActiveTransaction transaction = threadHandle.get();

		// A null handle always passes; any other must be the very object this thread is bound to.
		if (ontologyHandle != null && ontologyHandle != transaction)
				throw new IllegalStateException();
	}

	public synchronized void reset() {
		// A fresh ThreadLocal drops every thread's binding at once, since the old one is no longer
		// read.
		threadHandle = new ThreadLocal<ActiveTransaction>(); 
		queue.clear();
		this.stopReaper();
	}
	
	public void execute(FlaggedRandomId operationId, TransactionalOntology targetContext) throws KAON2Exception {
		if (threadHandle.get() != null)
			return;
		
		try {
			targetContext.addSynchronized(operationId);
		} finally {
			// Queued in finally, so the transaction is enqueued even if addSynchronized throws.
			ActiveTransaction transaction = new ActiveTransaction(targetContext, operationId);

			queue.enqueue(transaction);
		}			
	}
	
	public void executeWithTimeout(FlaggedRandomId operationId, long timeout, TransactionalOntology context) throws KAON2Exception, InterruptedException {
		if (threadHandle.get() != null)
			return;

		// Example: 0 or 7,000,000 become defaultTimeout, while 5000 is kept.
		if (timeout <= MIN_TIMEOUT || timeout > MAX_TIMEOUT)
		    timeout = defaultTimeout;
		
		ActiveTransaction transaction = new ActiveTransaction(context, operationId);

		// The queue gets the transaction before the context records the operation, the reverse of
		// execute.
		queue.enqueueWithTimeout(transaction, timeout);
		context.addSynchronizedWithTimeout(operationId, timeout);
	}

	public void startReaper() {
		if (reaper == null) {
			reaper = new TransactionReaper(queue, context);
			reaper.start();
		}
	}

	public void stopReaper() {
		if (reaper != null) {
			reaper.shutdown();
			reaper = null;
		}
	}

	/**
	 * Message of the IllegalStateException thrown by acquireInternal, set in the static block
	 * below.
	 */
	private static final String stringTable;
	static {
	    // XOR-decodes the exception message and the logger name
	    char[] cs = "".toCharArray();
	    for (int k = 0; k < cs.length; k++) {
	        int j;
	        switch (k % 5) {
	            case 0: j = 0x55; break;
	            case 1: j = 0x70; break;
	            case 2: j = 0x04; break;
	            case 3: j = 0x1c; break;
	            default: j = 0x58;
	        }
	        cs[k] = (char) (cs[k] ^ j);
	    }
	    String result = new String(cs);
	    stringTable = result.intern();

	    cs = "".toCharArray();
	    for (int k = 0; k < cs.length; k++) {
	        int j;
	        switch (k % 5) {
	            case 0: j = 0x55; break;
	            case 1: j = 0x70; break;
	            case 2: j = 0x04; break;
	            case 3: j = 0x1c; break;
	            default: j = 0x58;
	        }
	        cs[k] = (char) (cs[k] ^ j);
	    }
	    loggerName = new String(cs).intern();
	    logger = Logger.getLogger(loggerName);
	}	
}
