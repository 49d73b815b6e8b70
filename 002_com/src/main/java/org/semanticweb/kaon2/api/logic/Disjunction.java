package org.semanticweb.kaon2.api.logic;

import java.util.List;

/**
 * A disjunction of formulas.
 */
public interface Disjunction extends Formula {
	/**
	 * The disjuncts come as a List, so their order is kept.
	 */
	List<Formula> getDisjuncts();
}
