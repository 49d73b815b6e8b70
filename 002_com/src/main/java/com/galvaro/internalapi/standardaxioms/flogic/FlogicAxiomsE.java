package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The builtins: they are evaluated by the reasoner, so they need no rules.
 */
public class FlogicAxiomsE extends FlogicAxioms {

	/**
	 * No rules, so both getPredicateSymbols and getTriggerPredicates are empty for this axiom.
	 */
	protected List<Rule> rules(Term m) {
		Term x = variable("X"), y = variable("Y"), z = variable("Z");
		return Arrays.<Rule> asList();
	}
}
