/*
 * Iterates a predicate's stored rows: the constructor looks up the predicate's RelationTable in
 * the StoredFacts stores map and keeps its TermStore, then each next call takes the next row index
 * from the Range and has that TermStore load the terms at that index into a new Tuple. The Range
 * alone decides how many tuples come out and in what order; close and remove do nothing.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.storage.RelationTable;
import com.galvaro.storage.Range;
import com.galvaro.storage.TermStore;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Reads the tuples of a predicate from storage, one for each index the range yields.
 */
class StorageTupleIterator implements ITupleIterator {
	protected PredicateSymbol predicate;
	protected PredicateSymbol basePredicate;
	protected Range storageIterator;
	protected int arity;
	protected TermStore tupleReader;
	
	public StorageTupleIterator(StoredFacts cre, PredicateSymbol predicate1, Range storageIterator2, int arity3) {
		predicate = predicate1;
		storageIterator = storageIterator2;
		arity = arity3;
		
		// With no table for the predicate, tupleReader stays null, so next fails as soon as the
		// range yields an index.
		RelationTable store = cre.stores.get(predicate1);
		if (store!=null)
			tupleReader = store.getTermStore();
	}
	
	public void close() throws KAON2Exception {}

	public PredicateSymbol getBasePredicateSymbol() {
		return basePredicate;
	}

	public PredicateSymbol getPredicateSymbol() {
		return predicate;
	}

	public boolean hasNext() throws KAON2Exception {
		return storageIterator.hasNext();
	}

	public ITuple next() throws KAON2Exception {
		Term[] tuple = new Term[arity];
		int index = storageIterator.next();
		tupleReader.loadTerms(index, tuple);
		return new Tuple(tuple);
	}

	public void remove() throws KAON2Exception {}

	public void setBasePredicateSymbol(PredicateSymbol basePredicate1) {
		basePredicate = basePredicate1;
	}

}
