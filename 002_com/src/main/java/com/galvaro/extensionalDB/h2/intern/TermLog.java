/*
 * Collects term ID changes as TermEntry records, along with cleared and finished flags that are
 * only ever set, never reset.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/** 
 * Record of term changes.
 */
class TermLog {
	private boolean cleared;
	private boolean finished;
	private ArrayList<TermEntry> entries = new ArrayList<TermEntry>();
	
	/**
	 * Callers can reach this only through the constructor that takes a SyntheticAccess token.
	 */
	private TermLog() {}
	
	boolean isCleared() { return cleared; }
	boolean isFinished() { return finished; }
	void markFinished() { finished=true; }
	void markCleared() { cleared=true; }
	
	void add(int id, Term t) { entries.add(new TermEntry(id,t)); }
	
	/**
	 * Returns a read-only view over the live list, so entries added later show through it.
	 */
	List<TermEntry> getEntries() { return Collections.unmodifiableList(entries); }

	TermLog(SyntheticAccess access) { this(); }
}
