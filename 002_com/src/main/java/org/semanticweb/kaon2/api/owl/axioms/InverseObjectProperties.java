package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Two object properties are inverse to each other.
 */
public interface InverseObjectProperties extends OWLAxiom {
	/**
	 * There are exactly two properties, held as first and second rather than as a set.
	 */
	ObjectPropertyExpression getFirst();
	ObjectPropertyExpression getSecond();
}
