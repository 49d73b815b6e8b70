/*
 * Fans each FactListener event out to the registered listeners, kept in a CopyOnWriteArrayList.
 * Dispatch loops see a snapshot, so concurrent add or remove calls do not disturb an iteration in
 * progress. An exception from one listener is logged and the next listener is still called. If the
 * interrupt flag is set when an event starts, only the first listener is notified.
 */
package com.galvaro.extensionalDB.h2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Summarizes {@link FactListener} to be notified about EDB events.
 * 
 */
public class FactListenerBroadcaster implements FactListener {

	/**
	 * The logger name is produced by decode when the class loads.
	 */
	private static final Logger LOG = Logger.getLogger(decode(""));
	
	private List<FactListener> listeners;

	public FactListenerBroadcaster() {
		this.listeners = new CopyOnWriteArrayList<FactListener>();
	}

	/**
	 * Restores a string that is stored scrambled.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public synchronized void addListener(FactListener listener) {
		// The contains check makes repeated registration a no-op, so one listener is never
		// notified twice for one event. Synchronization keeps the check and the add together.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(FactListener listener) {
		listeners.remove(listener);
	}
	
	private void logError(Exception e) {
		// The exception is passed both as the message and as the throwable, so its stack trace is
		// logged.
		LOG.error(e,e);
	}

	public void factAdded(Term predSym, int variableCount) {
		// The flag is read once per event; when set, the loop ends after the first listener.
		boolean interrupted = AbstractH2EDB.interruptFlag;
		for (FactListener lis : listeners) {
			try {
				lis.factAdded(predSym, variableCount);
			} catch (Exception e) {
				logError(e);
			}
			if (interrupted) {
				break;
			}
		}
	}

	public void factRemoved(Term predSym, int variableCount) {
		boolean interrupted = AbstractH2EDB.interruptFlag;
		for (FactListener lis : listeners) {
			try {
				lis.factRemoved(predSym, variableCount);
			} catch (Exception e) {
				logError(e);
			}
			if (interrupted) {
				break;
			}
		}
	}

	public void factJoined(Term firstPred, int firstCount, Term secondPred,
			int secondCount) {
		boolean interrupted = AbstractH2EDB.interruptFlag;
		for (FactListener lis : listeners) {
			try {
				lis.factJoined(firstPred, firstCount, secondPred, secondCount);
			} catch (Exception e) {
				logError(e);
			}
			if (interrupted) {
				break;
			}
		}
	}

	public void allFactsCleared() {
		boolean interrupted = AbstractH2EDB.interruptFlag;
		for (FactListener lis : listeners) {
			try {
				lis.allFactsCleared();
			} catch (Exception e) {
				logError(e);
			}
			if (interrupted) {
				break;
			}
		}
	}

}
