package org.semanticweb.kaon2.api.logic;

/**
 * An implication antecedent -&gt; consequent.
 */
public interface Implication extends Formula {
	/**
	 * This is the formula on the left of the arrow. getConsequent gives the right.
	 */
	Formula getAntecedent();
	Formula getConsequent();
}
