package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * A data property has an attribute (functional, ...), given as an int code.
 */
public interface DataPropertyAttribute extends OWLAxiom {
	DataPropertyExpression getDataProperty();
	/**
	 * The attribute is an int code, not an enum, so compare it by value.
	 */
	int getAttribute();
}
