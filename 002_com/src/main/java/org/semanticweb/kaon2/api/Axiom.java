package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * An axiom of an ontology.
 */
public interface Axiom extends Serializable {
	/**
	 * @return the identifier of the axiom, or null if it has none
	 */
	Object getAxiomID();
	void toString(StringBuffer buffer, Namespaces namespaces);
	/**
	 * Hands the axiom to the visitor and returns the visitor's result.
	 */
	Object accept(KAON2Visitor visitor);
}
