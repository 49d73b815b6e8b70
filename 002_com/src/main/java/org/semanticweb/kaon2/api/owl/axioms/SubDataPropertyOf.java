package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * A data property is a subproperty of another.
 */
public interface SubDataPropertyOf extends OWLAxiom {
	/**
	 * The subproperty side; swapping the two sides reverses the axiom.
	 */
	DataPropertyExpression getSubDataProperty();
	DataPropertyExpression getSuperDataProperty();
}
