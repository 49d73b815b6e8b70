package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base of the standard axioms of F-Logic: rules over the internal standard
 * predicates, whose last argument is the module the fact holds in.
 */
abstract class FlogicAxioms extends AbstractStandardAxiom {

	/**
	 * The simple class name, for example FlogicAxiomsA; renaming a subclass changes the axiom's
	 * name and its term.
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	/** @return the rules of the axiom, with the module as the given term */
	protected abstract List<Rule> rules(Term module);

	public Set<Axiom> getAxiomsFor(Term module) {
		// A null module becomes the variable M, so the rules hold in every module.
		return new LinkedHashSet<Axiom>(rules(module != null ? module : variable("M")));
	}

	public Set<PredicateSymbol> getPredicateSymbols() {
		Set<PredicateSymbol> result = new LinkedHashSet<PredicateSymbol>();
		// The rules are built with the variable M only to read their heads; the module does not
		// change the predicates.
		for (Rule rule : rules(variable("M"))) {
			for (Literal head : rule.getHeadLiterals()) {
				result.add(head.getPredicateSymbol());
			}
		}
		return result;
	}

	public Collection<PredicateSymbol> getTriggerPredicates() {
		// An F-Logic axiom is triggered by the same predicates it derives facts for.
		return getPredicateSymbols();
	}

	protected static Term variable(String name) {
		return KAON2Manager.factory().variable(name);
	}

	protected static Literal literal(PredicateSymbol predicate, Term... arguments) {
		// The flag true makes the literal positive; no negated literals are built here.
		return KAON2Manager.factory().literal(true, predicate, arguments);
	}

	protected static Rule rule(Literal head, Literal... body) {
		KAON2Factory factory = KAON2Manager.factory();
		return factory.rule(head, body);
	}
}
