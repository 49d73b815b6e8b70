package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Two individuals are not related by an object property.
 */
public interface NegativeObjectPropertyMember extends OWLAxiom, Fact {
	ObjectPropertyExpression getObjectProperty();
	Individual getSourceIndividual();
	/**
	 * This denies only this pair. Other targets for the same property stay possible.
	 */
	Individual getTargetIndividual();
}
