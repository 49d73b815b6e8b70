package org.semanticweb.kaon2.api.logic;

import java.io.Serializable;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Something that can stand in the predicate position of a literal.
 */
public interface Predicate extends Serializable {
	int getArity();
	/**
	 * This appends to the buffer using the namespaces, instead of returning a string.
	 */
	void toString(StringBuffer buffer, Namespaces namespaces);
	Object accept(KAON2Visitor visitor);
}
