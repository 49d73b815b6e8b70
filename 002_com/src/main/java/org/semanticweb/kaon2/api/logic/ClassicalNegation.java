package org.semanticweb.kaon2.api.logic;

/**
 * The classical negation of a formula.
 */
public interface ClassicalNegation extends Formula {
	/**
	 * This returns the negated formula without its negation.
	 */
	Formula getFormula();
}
