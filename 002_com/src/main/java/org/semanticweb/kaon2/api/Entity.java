package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * A named element of an ontology (a predicate symbol, a class, a property, an individual, ...).
 */
public interface Entity extends Serializable {
	String getURI();
	void toString(StringBuffer buffer, Namespaces namespaces);
	Object accept(KAON2Visitor visitor);
}
