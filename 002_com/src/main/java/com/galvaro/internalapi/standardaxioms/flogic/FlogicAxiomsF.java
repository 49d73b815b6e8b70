/*
 * Derives the attributes of module m. The attribute Y of any signature atttype(X,Y,T,C,D) is an
 * attribute, whatever its concept, types or other arguments.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The attributes: everything that has a signature.
 */
public class FlogicAxiomsF extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		Term t = variable("T"), c = variable("C"), d = variable("D");
		PredicateSymbol atttype = NewFLogicStandards.atttypePredicateInternal();
		PredicateSymbol attributes = NewFLogicStandards.attributesPredicateInternal();
		// Only the second atttype argument reaches the head, so signatures on many concepts all
		// yield the same attribute fact.
		return Arrays.asList(rule(literal(attributes, y, m), literal(atttype, x, y, t, c, d, m)));
	}
}
