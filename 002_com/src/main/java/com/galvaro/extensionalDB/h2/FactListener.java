package com.galvaro.extensionalDB.h2;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Listener for events that occur if facts are added/removed/joined in a H2-EDB.
 * 
 */
public interface FactListener {

	/**
	 * A fact has been added to an EDB store.
	 * 
	 * @param predSym the predicate symbol of the EDB store.
	 * @param variableCount the arity of the EDB store.
	 */
	void factAdded(Term predSym, int variableCount);

	/**
	 * A fact has been removed from an EDB store.
	 * 
	 * @param predSym the predicate symbol of the EDB store.
	 * @param variableCount the arity of the EDB store.
	 */
	void factRemoved(Term predSym, int variableCount);
	
	/**
	 * An EDB store has been joined with another EDB store.
	 * 
	 * @param firstPred the predicate symbol of the first EDB store.
	 * @param firstCount the arity of the first EDB store.
	 * @param secondPred the predicate symbol of the second EDB store.
	 * @param secondCount the arity of the second EDB store.
	 */
	void factJoined(Term firstPred, int firstCount, Term secondPred,
			int secondCount);
	
	/**
	 * All facts have been removed from all stores.
	 */
	void allFactsCleared();
	
}
