package com.galvaro.extensionalDB.h2.intern;

/**
 * How the tables of the predicates are named: after the ID of the predicate
 * if names are rewritten, else after the predicate's name and arity.
 */
class NamingScheme {
	final boolean rewriteNames;

	NamingScheme(boolean rewriteNames) {
		this.rewriteNames = rewriteNames;
	}

	String tableName(int id, String predicateName, int arity) {
		if (rewriteNames) {
			return "P" + id;
		}
		// Quoted identifier with inner quotes doubled: name p"x with arity 2 gives "p""x/2".
		return '"' + (predicateName + "/" + arity).replace("\"", "\"\"") + '"';
	}
}
