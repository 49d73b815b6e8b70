/*
 * Builds two rules in module m over the internal sub and directsub predicates: each directsub pair
 * is a sub pair, and sub is closed under transitivity. Example: directsub(a,b,m) and
 * directsub(b,c,m) give sub(a,b,m), sub(b,c,m) and then sub(a,c,m).
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The subconcept relation: the direct subconcepts and its transitive closure.
 */
public class FlogicAxiomsA extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		PredicateSymbol directsub = NewFLogicStandards.directsubPredicateInternal();
		PredicateSymbol sub = NewFLogicStandards.subPredicateInternal();
		return Arrays.asList(
				rule(literal(sub, x, y, m), literal(directsub, x, y, m)),
				rule(literal(sub, x, z, m), literal(sub, x, y, m), literal(sub, y, z, m)));
	}
}
