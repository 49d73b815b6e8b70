/*
 * TermIndex that can also list tuples matching a pattern, expose its bucket array, and act as an
 * allocator.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface TupleIndex extends TermIndex {
	Range matches(Term[] pattern);

	int[] buckets();

	QueryResult asAllocator();
}
