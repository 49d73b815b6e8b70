/*
 * Declares the OWL fact over a set of individuals, the counterpart of DifferentIndividuals.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Individuals are the same.
 */
public interface SameIndividual extends OWLAxiom, Fact {
	Set<Individual> getIndividuals();
}
