package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface Cursor2 extends QueryResult {

	int allocate(int arity);

	int store(Term[] terms);

	int count();

	void beginBatch();

	void endBatch();

}
