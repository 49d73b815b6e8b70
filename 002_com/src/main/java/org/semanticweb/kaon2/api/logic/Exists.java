package org.semanticweb.kaon2.api.logic;

import java.util.Set;

/**
 * An existentially quantified formula.
 */
public interface Exists extends Formula {
	/**
	 * This is a Set, so each bound variable appears only once.
	 */
	Set<Variable> getBoundVariables();
	Formula getFormula();
}
