package com.galvaro.extensionalDB.eval;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

/**
 * Maps predicates to the tables and columns of the internal database. A standard predicate has a
 * table of its own; the facts of all other predicates of one arity share a table whose first
 * column, PREDICATE, holds the predicate's id.
 */
public class PredicateNameUtil {

	/**
	 * All other predicates share one table per arity; for example, arity 2 gives FACTS2.
	 */
	public static String tableName(String predicateName, int arity) {
		if (!NewFLogicStandards.isStandardPredicate(predicateName, arity))
			return "FACTS" + arity;
		StringBuilder name = new StringBuilder("S_");
		for (char c : predicateName.toCharArray())
			name.append(Character.isLetterOrDigit(c) && c < 128 ? Character.toUpperCase(c) : '_');
		return name.append('_').append(arity).toString();
	}

	/**
	 * @return the names of the argument columns, C1 to C&lt;arity&gt;
	 */
	public static String[] columnNames(String predicateName, int arity) {
		String[] names = new String[arity];
		for (int i = 0; i < arity; i++)
			names[i] = "C" + (i + 1);
		return names;
	}
}
