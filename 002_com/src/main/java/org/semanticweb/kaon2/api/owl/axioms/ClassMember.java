package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * An individual is a member of a description.
 */
public interface ClassMember extends OWLAxiom, Fact {
	Description getDescription();
	/**
	 * ClassMember also implements Fact, like the other member axioms.
	 */
	Individual getIndividual();
}
