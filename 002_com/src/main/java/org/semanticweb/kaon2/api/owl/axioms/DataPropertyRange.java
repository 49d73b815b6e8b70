/*
 * Declares the OWL axiom that gives a data property's range as a data range, not a description.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * The range of a data property.
 */
public interface DataPropertyRange extends OWLAxiom {
	DataPropertyExpression getDataProperty();
	DataRange getRange();
}
