package com.galvaro.internalapi.standardaxioms;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A standard axiom given as F-Logic rule text.
 */
public interface AxiomDefinition {

	/**
	 * In StandardAxiom this one method serves both this interface and AbstractStandardAxiom.
	 */
	String getName();

	/** @return the text of the rules of the axiom for the module */
	String getRuleText(Term inputTerm);

	/** @return the predicates whose facts make the axiom apply */
	PredicateSymbol[] getPredicates();
}
