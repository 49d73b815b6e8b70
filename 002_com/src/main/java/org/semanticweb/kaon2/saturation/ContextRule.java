/*
 * Declares one operation that takes a saturator and a clause and returns a clause.
 */
package org.semanticweb.kaon2.saturation;

public interface ContextRule {

	public Clause rewrite(Saturator saturator, Clause fact);

}
