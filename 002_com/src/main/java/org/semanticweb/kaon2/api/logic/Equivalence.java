package org.semanticweb.kaon2.api.logic;

/**
 * An equivalence of two formulas.
 */
public interface Equivalence extends Formula {
	/**
	 * These are the two sides of the equivalence.
	 */
	Formula getFormula1();
	Formula getFormula2();
}
