package com.galvaro.extensionalDB.h2.intern;

import java.util.concurrent.ThreadFactory;

/**
 * Creates daemon threads named after the thread that opened the store.
 */
class ThreadNamer implements ThreadFactory {
	private final String baseName;
	private int count;

	ThreadNamer(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * synchronized keeps the counter unique when threads are created concurrently. Names run
	 * baseName-store-1, baseName-store-2, and so on.
	 */
	public synchronized Thread newThread(Runnable r) {
		Thread thread = new Thread(r, baseName + "-store-" + (++count));
		// Daemon threads do not keep the JVM alive.
		thread.setDaemon(true);
		return thread;
	}
}
