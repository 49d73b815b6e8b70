package org.semanticweb.kaon2.saturation;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ClauseQueue implements Agenda {

	protected final SortedMap<Integer,List<Axiom2>> clausesBySize = new TreeMap<Integer,List<Axiom2>>();

	public void clear() {
		clausesBySize.clear();
	}

	@Override
	public Axiom2 poll() {
		Integer key = clausesBySize.firstKey();
		List<Axiom2> clauses = clausesBySize.get(key);
		Axiom2 result = clauses.remove(clauses.size() - 1);
		if (clauses.isEmpty())
			clausesBySize.remove(key);
		return result;
	}

	@Override
	public boolean isEmpty() {
		return clausesBySize.isEmpty();
	}

	@Override
	public void add(Axiom2 clause) {
		Integer size = keyOf(clause);
		List<Axiom2> clauses = clausesBySize.get(size);
		if (clauses == null) {
			clauses = new ArrayList<Axiom2>();
			clausesBySize.put(size, clauses);
		}
		clauses.add(clause);
	}

	@Override
	public void remove(Axiom2 clause) {
		Integer size = keyOf(clause);
		List<Axiom2> clauses = clausesBySize.get(size);
		if (clauses != null) {
			clauses.remove(clause);
			if (clauses.isEmpty())
				clausesBySize.remove(size);
		}
	}

	protected int keyOf(Axiom2 axiom) {
		return axiom.getLiteralCount();
	}

}
