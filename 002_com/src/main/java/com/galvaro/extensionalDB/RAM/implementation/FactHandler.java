/*
 * Keeps the derived isa facts of an IEEDB in step with its directIsa facts. For an added
 * directIsa(I,C,M), it writes isa(I,C,M) and also isa(I,S,M) for each S that one sub(C,S,M) lookup
 * returns. On removal it computes no difference: it drops every isa fact of that instance and
 * module, then rebuilds them from the directIsa facts that remain. All writes go through the
 * internal IEEDB methods, so they skip the change checks and trigger no further handler calls.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maintains the instance facts isa(I,C,M): an instance of a class is an
 * instance of the class and of all its superclasses (sub(C,S,M)) in the same
 * module.
 */
public class FactHandler implements PredicateHandler {

	private final IEEDB store;
	private final IConfig config;
	private final PredicateSymbol predicate;

	public FactHandler(IConfig config, IEEDB store) {
		this.store = store;
		this.config = config;
		this.predicate = config.predicateSymbol(NewFLogicStandards.ISA_PRED_NAME, NewFLogicStandards.ISA_ARITY_INTERNAL);
	}

	/**
	 * Checks both name and internal arity, so a directIsa symbol of another arity is ignored by
	 * addFact and by removeFact.
	 */
	private boolean isDirectIsa(PredicateSymbol pred) {
		return NewFLogicStandards.DIRECTISA_PRED_NAME.equals(pred.getName())
				&& pred.getArity() == NewFLogicStandards.DIRECTISA_ARITY_INTERNAL;
	}

	public void addFact(PredicateSymbol pred, ITuple fact) throws KAON2Exception {
		if (isDirectIsa(pred))
			addInstance(fact.getArguments()[0], fact.getArguments()[1], fact.getArguments()[2]);
	}

	private void addInstance(Term instance, Term concept, Term module) throws KAON2Exception {
		store.addFactInternal(predicate, new Tuple(new Term[] { instance, concept, module }));
		PredicateSymbol sub = config.predicateSymbol(NewFLogicStandards.SUB_PRED_NAME, NewFLogicStandards.SUB_ARITY_INTERNAL);
		ITuple pattern = new Tuple(new Term[] { concept, config.variable("S"), module });
		// S stays a variable, so each result's second argument is a superclass. Only the sub facts
		// present at this moment are used, because this handler does not react to later sub
		// changes.
		for (ITuple superConcept : store.filter(sub, pattern, null).getTuplesAsList())
			store.addFactInternal(predicate, new Tuple(new Term[] { instance, superConcept.getArguments()[1], module }));
	}

	/** Derives the instance facts of the instance anew from its remaining direct classes. */
	public void removeFact(PredicateSymbol pred, ITuple fact) throws KAON2Exception {
		if (isDirectIsa(pred)) {
			Term instance = fact.getArguments()[0];
			Term module = fact.getArguments()[2];
			// Every class is cleared for this instance, since nothing records which isa facts came
			// through the removed class.
			store.removeFactsInternalForInferable(predicate, new Tuple(new Term[] { instance, config.variable("C"), module }));
			ITuple pattern = new Tuple(new Term[] { instance, config.variable("C"), module });
			// Relies on being called after the directIsa fact is gone, so only the remaining
			// direct classes are re-added.
			for (ITuple direct : store.filter(pred, pattern, null).getTuplesAsList())
				addInstance(instance, direct.getArguments()[1], module);
		}
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}
}
