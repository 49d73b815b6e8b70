package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A data range: a datatype or a combination of data values.
 */
public interface DataRange extends Predicate {
	boolean isInNNF();
	DataRange getNNF();
	/**
	 * Gives the NNF of the complement, so callers need not wrap the range in a not first.
	 */
	DataRange getComplementNNF();
	DataRange getSimplified();
}
