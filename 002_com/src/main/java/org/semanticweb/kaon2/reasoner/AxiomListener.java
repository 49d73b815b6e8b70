package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.saturation.Axiom2;
import org.semanticweb.kaon2.saturation.Context;

/**
 * Callback interface for axioms, clauses and rules.
 */
public interface AxiomListener {
    void finish();

    void acceptAxiom(Axiom axiom);

    void acceptClause(Axiom2 clause);

    void acceptRule(Context context);

    void retractAxiom(Axiom axiom);
}
