package org.semanticweb.kaon2.api.logic;

import java.util.Set;

/**
 * A universally quantified formula.
 */
public interface Forall extends Formula {
	/**
	 * This is a Set, so each bound variable appears only once.
	 */
	Set<Variable> getBoundVariables();
	Formula getFormula();
}
