package org.semanticweb.kaon2.saturation;

public interface FactIndex {

	public void process(Axiom2 fact, BranchSet results);

}
