package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * An EDB whose predicate handlers write the facts they derive past the
 * checks of {@link IEDB#addFact(PredicateSymbol, ITuple)}.
 */
public interface IEEDB extends IEDB {

	/**
	 * Adds a fact without checking whether the predicate may be changed and
	 * without notifying the handlers.
	 */
	void addFactInternal(PredicateSymbol predicate, ITuple fact) throws KAON2Exception;

	/**
	 * Removes the facts matching the pattern, also of predicates that are
	 * inferred, without notifying the handlers.
	 * 
	 * @return number of removed facts
	 */
	int removeFactsInternalForInferable(PredicateSymbol predicate, ITuple pattern) throws KAON2Exception;
}
