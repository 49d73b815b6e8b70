package org.semanticweb.kaon2.saturation;

public interface ContextRule {

	public Axiom2 rewrite(Saturator saturator, Axiom2 fact);

}
