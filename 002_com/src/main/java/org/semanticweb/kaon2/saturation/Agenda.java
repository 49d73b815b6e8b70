package org.semanticweb.kaon2.saturation;

/**
 * The clauses waiting to be processed by the saturation.
 */
public interface Agenda {

    /**
     * Takes the next waiting clause off the agenda.
     */
    Clause poll();

    boolean isEmpty();

    void add(Clause clause);

    void remove(Clause clause);

}
