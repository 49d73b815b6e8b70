package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * A description given by its individuals.
 */
public interface ObjectOneOf extends Description {
	/**
	 * This is a set, so an individual listed twice counts once.
	 */
	Set<Individual> getIndividuals();
}
