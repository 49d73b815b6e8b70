package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Records the module of each added fact (its last argument) as a module fact,
 * as {@link IEEDB#createModule(Term)} does.
 */
public class ModuleHandler implements PredicateHandler {

	private final IEEDB store;
	private final PredicateSymbol predicate;

	public ModuleHandler(IConfig config, IEEDB store) {
		this.store = store;
		this.predicate = config.predicateSymbol(NewFLogicStandards.MODULE_PRED_NAME, NewFLogicStandards.MODULE_ARITY_INTERNAL);
	}

	public void addFact(PredicateSymbol pred, ITuple fact) throws KAON2Exception {
		// A fact without arguments names no module and is skipped.
		if (fact.getArity() > 0) {
			// The module is the last argument, for example index 2 of a three-argument fact.
			ITuple module = new Tuple(new Term[] { fact.getArguments()[fact.getArity() - 1] });
			// Added once only; later facts of the same module add nothing.
			if (store.getNumberOfFacts(predicate, module, null) == 0)
				store.addFactInternal(predicate, module);
		}
	}

	/** A module stays until it is removed itself. */
	public void removeFact(PredicateSymbol pred, ITuple fact) {
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}
}
