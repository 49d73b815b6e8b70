/*
 * Hands out the elements of a java.util.Enumeration as tuples: hasNext and next delegate straight
 * to it, so tuples come in the enumeration's order and in one pass only.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.internalapi.ITupleIterator;

import java.util.Enumeration;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * An ITupleIterator over an enumeration of tuples. It stores the predicate for which it has
 * been created and its base predicate.
 */
class EnumerationTupleIterator implements ITupleIterator {
	
	protected PredicateSymbol predicate;

	protected PredicateSymbol basePredicate;

	protected Enumeration<ITuple> enumeration;

	protected int arity;
	
	
	/**
	 * The raw Enumeration is taken as Enumeration<ITuple> unchecked, so an element that is not an
	 * ITuple makes next throw ClassCastException; the StoredFacts argument is not kept and
	 * basePredicate stays null until setBasePredicateSymbol is called.
	 */
	public EnumerationTupleIterator(StoredFacts cre, PredicateSymbol predicate1, Enumeration enumeration1, int arity1) {
		predicate = predicate1;
		enumeration = enumeration1;
		arity = arity1;
	}
	
	public void close() throws KAON2Exception {}

	public PredicateSymbol getBasePredicateSymbol() {
		return basePredicate;
	}

	public PredicateSymbol getPredicateSymbol() {
		return predicate;
	}

	public boolean hasNext() throws KAON2Exception {
		return enumeration.hasMoreElements();
	}

	public ITuple next() throws KAON2Exception {
		// Throws NoSuchElementException once the enumeration is exhausted.
		return enumeration.nextElement();
	}

	public void remove() throws KAON2Exception {}

	public void setBasePredicateSymbol(PredicateSymbol basePredicate1) {
		basePredicate = basePredicate1;
	}

}
