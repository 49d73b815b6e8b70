/*
 * Comparison of stored tuples by id, term array or store offset; TermHashIndex treats a result of
 * 0 as a match.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface TupleOrder {

	int mapPair(int mapperId, int off);

	int mapKey(int h);

	int mapTerms(int id, Term[] terms);

	int mapInStore(int id, int off, TermStore store);

}
