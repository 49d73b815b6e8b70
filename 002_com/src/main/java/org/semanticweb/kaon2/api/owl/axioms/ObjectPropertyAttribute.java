package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * An object property has an attribute (functional, inverse functional, symmetric, transitive, ...), given as an int code.
 */
public interface ObjectPropertyAttribute extends OWLAxiom {
	/**
	 * One axiom carries one attribute, so a property with two attributes has two axioms.
	 */
	ObjectPropertyExpression getObjectProperty();
	int getAttribute();
}
