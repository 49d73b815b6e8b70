/*
 * Declares five void callbacks: a begin/end pair, where begin takes a saturation Context; a
 * startAxiom/endAxiom pair taking an Axiom; and addFact taking a Clause.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Context;

/**
 * Callback interface for axioms, clauses and rules.
 */
public interface AxiomListener {
    void end();

    void startAxiom(Axiom axiom);

    void addFact(Clause clause);

    void begin(Context context);

    void endAxiom(Axiom axiom);
}
