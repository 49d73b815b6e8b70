package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.extensionalDB.h2.intern.sqlbuilder.SqlQuery;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Translates the literals of a predicate to queries over its table.
 */
class PredicateTranslator {
	private final String table;
	private final TermIndex termIds;

	PredicateTranslator(String table, TermIndex termIds) {
		this.table = table;
		this.termIds = termIds;
	}

	/**
	 * @param alias the alias of the table, <code>null</code> for none
	 * @return the query of the facts matching the ground arguments of the literal
	 */
	SqlQuery toQuery(String alias, LiteralInfo atom) throws ObjectNotFoundException {
		// With table P5 and alias t, the FROM part reads "P5 t".
		SqlQuery query = new SqlQuery(alias == null ? table : table + " " + alias);
		Term[] args = atom.literal.getArguments();
		for (int i = 0; i < args.length; i++) {
			// Only ground arguments become conditions, matched by ID at their argument position.
			// Variables leave their column open.
			if (args[i].isGround()) {
				query.addCondition(SqlQuery.column(i) + " = ?", termIds.getId(args[i], true));
			}
		}
		return query;
	}
}
