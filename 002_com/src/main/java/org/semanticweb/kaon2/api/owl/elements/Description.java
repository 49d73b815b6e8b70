package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * An OWL class description; a unary predicate.
 */
public interface Description extends Predicate {
	boolean isInNNF();
	/**
	 * NNF means negation normal form: negations sit only directly on atoms.
	 */
	Description getNNF();
	/**
	 * Gives the NNF of the complement, with no separate negation step.
	 */
	Description getComplementNNF();
	Description getSimplified();
}
