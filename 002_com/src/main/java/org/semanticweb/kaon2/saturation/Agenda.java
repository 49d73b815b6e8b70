package org.semanticweb.kaon2.saturation;

/**
 * The clauses waiting to be processed by the saturation.
 */
public interface Agenda {

    Axiom2 poll();

    boolean isEmpty();

    void add(Axiom2 clause);

    void remove(Axiom2 clause);

}
