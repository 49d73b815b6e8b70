/*
 * Cursor over index rows that can advance, seek to a tuple, and return to a marked position.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface IndexCursor extends QueryResult {

	int advance();

	int seek(Term[] tuple);

	void mark();

	void reset();

	void close();

}
