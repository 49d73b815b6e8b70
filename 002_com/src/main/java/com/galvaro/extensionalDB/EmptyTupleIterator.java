/*
 * Stands for a result with no tuples: hasNext is always false, next returns null, both predicate
 * getters return null, and close, remove and setBasePredicateSymbol do nothing.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.internalapi.ITupleIterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

class EmptyTupleIterator implements ITupleIterator {
	/**
	 * The StoredFacts argument is ignored and nothing is kept.
	 */
	EmptyTupleIterator(StoredFacts cre) {}
	
	public void close() throws KAON2Exception {}

	public PredicateSymbol getBasePredicateSymbol() {
		return null;
	}

	public PredicateSymbol getPredicateSymbol() {
		return null;
	}

	public boolean hasNext() throws KAON2Exception {
		return false;
	}

	public ITuple next() throws KAON2Exception {
		return null;
	}

	public void remove() throws KAON2Exception {}

	public void setBasePredicateSymbol(PredicateSymbol basePredicate) {}
}
