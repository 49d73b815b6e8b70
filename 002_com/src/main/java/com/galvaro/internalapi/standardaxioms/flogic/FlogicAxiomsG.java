/*
 * Derives the relations of module m. The Y of any att(X,Y,Z) fact, meaning an object X with value
 * Z for Y, is a relation.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The relations: everything that has a value for an object.
 */
public class FlogicAxiomsG extends FlogicAxioms {

	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		PredicateSymbol att = NewFLogicStandards.attPredicateInternal();
		PredicateSymbol relations = NewFLogicStandards.relationsPredicateInternal();
		// The head keeps Y alone, so the object and the value play no part.
		return Arrays.asList(rule(literal(relations, y, m), literal(att, x, y, z, m)));
	}
}
