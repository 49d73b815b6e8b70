/*
 * Derives the concept facts of module m. Both sides of a direct subconcept fact count as concepts,
 * and so does the class side of a direct instance fact.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The concepts: everything that has or is a superconcept or has instances.
 */
public class FlogicAxiomsD extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		PredicateSymbol directsub = NewFLogicStandards.directsubPredicateInternal();
		PredicateSymbol directisa = NewFLogicStandards.directisaPredicateInternal();
		PredicateSymbol concept = NewFLogicStandards.conceptPredicateInternal();
		// Only the class Y of a directisa fact becomes a concept. The instance X does not become
		// one unless it appears in a directsub fact.
		return Arrays.asList(
				rule(literal(concept, x, m), literal(directsub, x, y, m)),
				rule(literal(concept, y, m), literal(directsub, x, y, m)),
				rule(literal(concept, y, m), literal(directisa, x, y, m)));
	}
}
