package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A named query: a formula and its distinguished (answer) variables.
 */
public interface QueryDefinition extends Axiom {
	Formula getFormula();
	/**
	 * The variables are given by index and as an array, so they have an order.
	 */
	int getNumberOfDistinguishedVariables();
	Variable getDistinguishedVariable(int index);
	Variable[] getDistinguishedVariables();
}
