package com.galvaro.internalapi.transaction;

/**
 * A daemon thread that undoes and ends the long transactions of sessions that
 * stayed idle for longer than the default timeout.
 */
class TransactionReaper extends Thread {

	private final TransactionQueue queue;

	private volatile IdBoxer context;

	private volatile boolean running = true;

	TransactionReaper(TransactionQueue queue, IdBoxer context) {
		super("TransactionReaper");
		setDaemon(true);
		this.queue = queue;
		this.context = context;
	}

	void setContext(IdBoxer context) {
		this.context = context;
	}

	void shutdown() {
		// The flag is cleared before the interrupt so that the woken loop sees it and ends instead
		// of sleeping again.
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(TransactionManager.getReapInterval());
			} catch (InterruptedException e) {
				// An interrupt only cuts the sleep short; the loop then rechecks the flag and
				// skips reaping for this round.
				continue;
			}
			reap(System.currentTimeMillis());
		}
	}

	/** ends the transactions idle since before <code>now</code> minus the timeout */
	void reap(long now) {
		for (ActiveTransaction transaction : queue.getSessionTransactions()) {
			long idleSince = transaction.getIdleSince();
			// An idle time of 0 or less means the transaction is not idle. With a timeout of
			// 60000, a transaction idle since 1000 is ended at 61001, not at 61000.
			if (idleSince > 0 && now - idleSince > TransactionManager.getDefaultTimeout()) {
				// The volatile field is read once, so a concurrent setContext cannot set it to
				// null between the check and the call.
				IdBoxer boxer = context;
				Object id = boxer != null ? boxer.boxId(transaction.getSession().getSessionId()) : transaction.getSession().getSessionId();
				TransactionManager.logger.info("Ending the idle transaction of session " + id);
				queue.rollback(transaction.getSession(), null);
			}
		}
	}
}
