package com.galvaro.internalapi.standardaxioms;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A standard axiom of an ontology language: rules that hold in every module.
 * The axiom is named by a term; the registry finds it by the predicates that
 * trigger it.
 */
public abstract class AbstractStandardAxiom {

	/**
	 * Built lazily by getTerm; null until it is first asked for.
	 */
	private Term term;

	/** @return the name of the axiom */
	public abstract String getName();

	/** @return the term that names the axiom */
	public synchronized Term getTerm() {
		// Lazy and synchronized, so concurrent callers build the constant only once. getName must
		// give the same value on every call, because only the first result is kept.
		if (term == null) {
			term = KAON2Manager.factory().constant(getName());
		}
		return term;
	}

	/** @return the rules of the axiom for the module */
	public abstract Set<Axiom> getAxiomsFor(Term module);

	/** @return the predicates the rules of the axiom derive facts for */
	public abstract Set<PredicateSymbol> getPredicateSymbols();

	/** @return the predicates whose facts make the axiom apply */
	public abstract Collection<PredicateSymbol> getTriggerPredicates();
}
