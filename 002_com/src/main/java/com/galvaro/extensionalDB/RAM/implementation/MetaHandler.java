package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Records the classes named in the schema facts as concept facts
 * concept(C,M): both classes of a subclass fact, the class of an instance fact.
 */
public class MetaHandler implements PredicateHandler {

	private final IEEDB store;
	private final PredicateSymbol predicate;

	public MetaHandler(IConfig config, IEEDB store) {
		this.store = store;
		this.predicate = config.predicateSymbol(NewFLogicStandards.CONCEPT_PRED_NAME, NewFLogicStandards.CONCEPT_ARITY_INTERNAL);
	}

	public void addFact(PredicateSymbol pred, ITuple fact) throws KAON2Exception {
		// Only facts with exactly three arguments are looked at; all others are ignored.
		Term[] args = fact.getArguments();
		if (args.length != 3)
			return;
		// A subclass fact names two classes: argument 0 here and argument 1 below. Argument 2 is
		// the module.
		if (NewFLogicStandards.DIRECTSUB_PRED_NAME.equals(pred.getName()))
			addConcept(args[0], args[2]);
		// An instance fact adds only its class, argument 1.
		if (NewFLogicStandards.DIRECTSUB_PRED_NAME.equals(pred.getName())
				|| NewFLogicStandards.DIRECTISA_PRED_NAME.equals(pred.getName()))
			addConcept(args[1], args[2]);
	}

	private void addConcept(Term concept, Term module) throws KAON2Exception {
		ITuple tuple = new Tuple(new Term[] { concept, module });
		// Adds the concept only when it is not stored yet, so repeated schema facts leave a single
		// concept fact.
		if (store.getNumberOfFacts(predicate, tuple, null) == 0)
			store.addFactInternal(predicate, tuple);
	}

	/** A concept stays until its module is removed. */
	public void removeFact(PredicateSymbol pred, ITuple fact) {
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}
}
