/*
 * Copies every concept fact of module m into the concepts predicate with one rule. The module's
 * concept list is therefore whatever the concept rules derive.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The list of the concepts of a module.
 */
public class FlogicAxiomsH extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		PredicateSymbol concept = NewFLogicStandards.conceptPredicateInternal();
		PredicateSymbol concepts = NewFLogicStandards.conceptsPredicateInternal();
		// Both literals carry the same module term m.
		return Arrays.asList(rule(literal(concepts, x, m), literal(concept, x, m)));
	}
}
