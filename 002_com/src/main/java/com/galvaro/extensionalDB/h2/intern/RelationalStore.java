package com.galvaro.extensionalDB.h2.intern;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The tables of the store together with the naming of the predicate tables.
 */
class RelationalStore {
	final TableMaintenance store;
	final NamingScheme naming;

	RelationalStore(TableMaintenance store, NamingScheme naming) {
		this.store = store;
		this.naming = naming;
	}

	/**
	 * @return whether the facts of the predicate are edges kept per session:
	 *         (from, to, session)
	 */
	static boolean isRelevantPredicate(PredicateSymbol ps) {
		// Arity alone decides: any predicate with three arguments counts, whatever its name.
		return ps.getArity() == 3;
	}
}
