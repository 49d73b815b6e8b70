package org.semanticweb.kaon2.api.logic;

import java.util.Map;
import java.util.Set;
import org.semanticweb.kaon2.api.Axiom;

/**
 * A first-order formula.
 */
public interface Formula extends Axiom {
	Set<Variable> getFreeVariables();
	/**
	 * This adds to the given set, whereas the no-argument form returns a new one.
	 */
	void getFreeVariables(Set<Variable> freeVariables);
	boolean isClosed();
	boolean isGround();
	/**
	 * This returns a Formula rather than changing this one in place.
	 */
	Formula apply(Map<Variable,Term> substitution);
	/**
	 * @return true if the formula is in negation normal form
	 */
	boolean isInNNF();
	Formula getNNF();
	Formula getClassicalComplementNNF();
	Formula getDefaultComplementNNF();
}
