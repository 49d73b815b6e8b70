/*
 * Serves as an agenda that hands out clauses with the fewest literals first. Clauses are bucketed
 * by literal count in a sorted map; within a bucket the most recently added clause comes out
 * first.
 */
package org.semanticweb.kaon2.saturation;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ClauseQueue implements Agenda {

	protected final SortedMap<Integer,List<Clause>> clausesBySize = new TreeMap<Integer,List<Clause>>();

	public void clear() {
		clausesBySize.clear();
	}

	@Override
	public Clause poll() {
		// firstKey throws NoSuchElementException when the queue is empty, so callers check isEmpty
		// first.
		Integer key = clausesBySize.firstKey();
		List<Clause> clauses = clausesBySize.get(key);
		Clause result = clauses.remove(clauses.size() - 1);
		// Empty buckets are dropped so that firstKey always names a non-empty list.
		if (clauses.isEmpty())
			clausesBySize.remove(key);
		return result;
	}

	@Override
	public boolean isEmpty() {
		return clausesBySize.isEmpty();
	}

	@Override
	public void add(Clause clause) {
		Integer size = keyOf(clause);
		List<Clause> clauses = clausesBySize.get(size);
		if (clauses == null) {
			clauses = new ArrayList<Clause>();
			clausesBySize.put(size, clauses);
		}
		clauses.add(clause);
	}

	@Override
	public void remove(Clause clause) {
		Integer size = keyOf(clause);
		List<Clause> clauses = clausesBySize.get(size);
		if (clauses != null) {
			// Removes only the first element equal to the clause; a clause added twice stays
			// queued once.
			clauses.remove(clause);
			if (clauses.isEmpty())
				clausesBySize.remove(size);
		}
	}

	/**
	 * The literal count is final in Clause, so a queued clause always maps back to its own bucket.
	 */
	protected int keyOf(Clause axiom) {
		return axiom.getLiteralCount();
	}

}
