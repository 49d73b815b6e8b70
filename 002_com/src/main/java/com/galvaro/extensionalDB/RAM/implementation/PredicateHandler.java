package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Keeps the facts of one derived predicate up to date while the facts it
 * depends on are added to and removed from an {@link IEEDB}.
 */
public interface PredicateHandler {

	/** Called after the fact has been added to the given predicate. */
	void addFact(PredicateSymbol predicate, ITuple fact) throws KAON2Exception;

	/** Called after the fact has been removed from the given predicate. */
	void removeFact(PredicateSymbol predicate, ITuple fact) throws KAON2Exception;

	/** @return the derived predicate this handler maintains */
	PredicateSymbol getPredicate();
}
