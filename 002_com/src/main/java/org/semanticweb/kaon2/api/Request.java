/*
 * Declares a query over an ontology's axioms or entities that is set up first and run later; each
 * setter returns the request, so calls can be chained.
 */
package org.semanticweb.kaon2.api;

import java.util.Comparator;
import java.util.Set;

/**
 * A request for objects of an ontology, restricted by conditions.
 */
public interface Request<T> {
	Request<T> setCondition(String name, Object value);
	Request<T> setConditionMultipleValues(String name, Object... values);
	Request<T> setCondition(String name, int index, Object value);
	Request<T> setConditionMultipleValues(String name, int index, Object... values);
	Request<T> setSorting(Comparator<? super T> comparator);
	int size() throws KAON2Exception;
	/**
	 * get and size have getAll and sizeAll counterparts, and the int pair on get restricts the
	 * result to a range.
	 */
	Set<T> get() throws KAON2Exception;
	Set<T> get(int from, int to) throws KAON2Exception;
	int sizeAll() throws KAON2Exception;
	Set<T> getAll() throws KAON2Exception;
	Set<T> getAll(int from, int to) throws KAON2Exception;
	Cursor<T> openCursor() throws KAON2Exception;
}
