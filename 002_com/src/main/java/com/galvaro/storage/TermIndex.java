/*
 * Contract for an index of stored tuples, covering lookup by terms or store offset, insertion of
 * stored ids, removal, sizing and iteration.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public interface TermIndex {

	void ensureEntries(int entries);

	int size();

	void reset();

	boolean insertId(int l);

	boolean removeById(int l);

	int removeTuple(Term[] terms);

	boolean containsAt(int id, TermStore tr);

	boolean contains(Term[] terms);

	int find(Term[] terms);

	Range iterator();
}
