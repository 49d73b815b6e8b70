/*
 * Declares the OWL fact that a source individual is linked to a target individual by an object
 * property expression. Source and target come from separate getters, so the direction of the link
 * is kept.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Two individuals are related by an object property.
 */
public interface ObjectPropertyMember extends OWLAxiom, Fact {
	ObjectPropertyExpression getObjectProperty();
	Individual getSourceIndividual();
	Individual getTargetIndividual();
}
