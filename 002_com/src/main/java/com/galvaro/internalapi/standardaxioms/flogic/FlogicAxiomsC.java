/*
 * Builds the rules that derive attribute signatures in module m from the direct ones and pass them
 * down to subconcepts. The module term is the last argument of every literal, so a rule only
 * combines facts of the same module.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The attribute signatures: the direct signatures and their inheritance to the subconcepts.
 */
public class FlogicAxiomsC extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		Term t = variable("T"), c = variable("C"), d = variable("D");
		PredicateSymbol directatttype = NewFLogicStandards.directatttypePredicateInternal();
		PredicateSymbol atttype = NewFLogicStandards.atttypePredicateInternal();
		PredicateSymbol sub = NewFLogicStandards.subPredicateInternal();
		// The second rule is recursive on atttype, so a signature on X reaches Z through each sub
		// step and then travels further down from Z.
		return Arrays.asList(
				rule(literal(atttype, x, y, t, c, d, m), literal(directatttype, x, y, t, c, d, m)),
				rule(literal(atttype, z, y, t, c, d, m), literal(atttype, x, y, t, c, d, m), literal(sub, z, x, m)));
	}
}
