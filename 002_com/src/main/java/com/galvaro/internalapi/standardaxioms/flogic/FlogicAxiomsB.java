/*
 * Builds two rules in module m: each directisa pair is an isa pair, and an instance of a concept
 * is an instance of every concept that concept is sub of. Example: directisa(i,a,m) gives
 * isa(i,a,m), which with sub(a,b,m) gives isa(i,b,m).
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The instance relation: the direct instances and the instances of the subconcepts.
 */
public class FlogicAxiomsB extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		PredicateSymbol directisa = NewFLogicStandards.directisaPredicateInternal();
		PredicateSymbol isa = NewFLogicStandards.isaPredicateInternal();
		PredicateSymbol sub = NewFLogicStandards.subPredicateInternal();
		return Arrays.asList(
				rule(literal(isa, x, y, m), literal(directisa, x, y, m)),
				rule(literal(isa, x, z, m), literal(isa, x, y, m), literal(sub, y, z, m)));
	}
}
