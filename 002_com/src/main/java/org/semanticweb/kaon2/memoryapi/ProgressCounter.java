/*
 * Counts completed work units and reports each step to the listener; the first advance reports 1
 * of totalUnits, and nothing stops the count going past totalUnits.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.ProgressListener;

public class ProgressCounter {

	protected final ProgressListener listener;
	protected final int totalUnits;
	protected int completedUnits;
	
	public ProgressCounter(ProgressListener listener,int totalUnits) {
		this.listener=listener;
		this.totalUnits=totalUnits;
	}
	
	public void advance() {
		++completedUnits;
		listener.workUnitCompleted(completedUnits,totalUnits);
	}
}
