package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface Cursor2 extends QueryResult {

	int advance();

	int seek(Term[] tuple);

	void mark();

	void reset();

	void close();

}
