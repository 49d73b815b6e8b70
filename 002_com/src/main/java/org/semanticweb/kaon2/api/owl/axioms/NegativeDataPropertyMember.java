package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * An individual does not have a data value for a data property.
 */
public interface NegativeDataPropertyMember extends OWLAxiom, Fact {
	DataPropertyExpression getDataProperty();
	Individual getSourceIndividual();
	/**
	 * This denies only this one value. Other values for the property stay possible.
	 */
	Constant getTargetValue();
}
