package com.galvaro.extensionalDB;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.storage.RelationTable;
import com.galvaro.storage.TermStore;

/**
 * The facts of the evaluation kept in the internal storage: one relation table
 * for each predicate, all over one term store.
 */
public class StoredFacts {

	/**
	 * A table exists only for predicates that have received at least one fact.
	 */
	final Map<PredicateSymbol, RelationTable> stores = new HashMap<PredicateSymbol, RelationTable>();

	/**
	 * Shared by all tables, so every predicate codes its terms in the same store.
	 */
	private final TermStore termStore = new TermStore();

	/**
	 * @return the relation table of the predicate, <code>null</code> if it holds no facts
	 */
	public RelationTable getRelation(PredicateSymbol predicate) {
		return stores.get(predicate);
	}

	/**
	 * Stores a fact of the predicate once.
	 */
	public void addFact(PredicateSymbol predicate, Term[] arguments) throws KAON2Exception {
		RelationTable table = stores.get(predicate);
		// The table is created on the first fact of the predicate, with its arity.
		if (table == null) {
			table = new RelationTable(termStore, predicate.getArity(), null);
			stores.put(predicate, table);
		}
		// An equal row already present is found instead of added, so duplicates are stored once.
		table.getRows().findOrAdd(arguments);
	}

	/**
	 * @return the facts of the predicate
	 */
	public ITupleIterator getFacts(PredicateSymbol predicate) {
		RelationTable table = stores.get(predicate);
		// No table means no facts: an empty iterator is returned rather than null.
		if (table == null)
			return new EmptyTupleIterator(this);
		return new StorageTupleIterator(this, predicate, table.scanAll(), predicate.getArity());
	}
}
