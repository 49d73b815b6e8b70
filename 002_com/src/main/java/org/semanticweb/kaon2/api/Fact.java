package org.semanticweb.kaon2.api;

/**
 * Marks the axioms that state facts: ground literals, molecules and assertions about individuals.
 */
public interface Fact extends Axiom {
}
