package org.semanticweb.kaon2.api.logic;

import java.util.List;

/**
 * A conjunction of formulas.
 */
public interface Conjunction extends Formula {
	/**
	 * The conjuncts come as a List, so their order is kept.
	 */
	List<Formula> getConjuncts();
}
