/*
 * Declares one operation that takes a clause and reports results into a BranchSet.
 */
package org.semanticweb.kaon2.saturation;

public interface FactIndex {

	public void process(Clause fact, BranchSet results);

}
