package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public interface InternalPredicateSymbol extends PredicateSymbol {

	void markInternal();

	boolean isDefined();

	boolean isInternal();

	boolean isGrounded();

	boolean isCNG();

	Term getDefinition();

	PredicateSymbol getDefiningSymbol();

	/**
	 * Assign a term expression to this symbol.
	 * 
	 * @param term new term
	 * @param basePredicate serving as source
	 */
	void define(Term term, PredicateSymbol basePredicate);

	void markGrounded();

	void markCNG();

}
