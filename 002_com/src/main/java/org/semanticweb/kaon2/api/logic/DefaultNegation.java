package org.semanticweb.kaon2.api.logic;

/**
 * The default negation (negation as failure) of a formula.
 */
public interface DefaultNegation extends Formula {
	/**
	 * This returns the formula under negation as failure. Compare ClassicalNegation.
	 */
	Formula getFormula();
}
