/*
 * Declares the OWL axiom that gives an object property's range as a description, unlike the data
 * range of data properties.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * The range of an object property.
 */
public interface ObjectPropertyRange extends OWLAxiom {
	ObjectPropertyExpression getObjectProperty();
	Description getRange();
}
