package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public interface InternalPredicateSymbol extends PredicateSymbol {

	void reset();

	boolean isBound();

	boolean isFunctional();

	boolean isTransient();

	boolean isMarked();

	Term getTerm();

	PredicateSymbol getBasePredicate();

	/**
	 * Assign a term expression to this symbol.
	 * 
	 * @param term new term
	 * @param basePredicate serving as source
	 */
	void bind(Term term, PredicateSymbol basePredicate);

	void lock();

	void unlock();

}
