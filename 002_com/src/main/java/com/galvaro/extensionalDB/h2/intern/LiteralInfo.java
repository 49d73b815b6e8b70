package com.galvaro.extensionalDB.h2.intern;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A literal to be translated to SQL.
 */
class LiteralInfo {
	/**
	 * Kept as given; PredicateTranslator reads its arguments from it.
	 */
	final Literal literal;

	LiteralInfo(Literal literal) {
		this.literal = literal;
	}
}
