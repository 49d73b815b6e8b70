package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * A description is subsumed by another.
 */
public interface SubClassOf extends OWLAxiom {
	/**
	 * The subclass side; swapping the two sides reverses the axiom.
	 */
	Description getSubDescription();
	Description getSuperDescription();
}
