package org.semanticweb.kaon2.saturation;

import java.util.List;

/**
 * Follows the steps of a saturation.
 */
public interface SaturationListener {

    void onStart(Saturator saturator);

    void onAxiomStart(Saturator saturator, Axiom2 axiom);

    void onRuleApplied(Saturator saturator, Axiom2 axiom, Axiom2 filteredAxiom, ContextRule rule);

    void onFact(Saturator saturator, Axiom2 axiom, BranchSet branches);

    void onFacts(Saturator saturator, Axiom2 axiom, List<Axiom2> facts);

    void onAxiomEnd(Saturator saturator, Axiom2 axiom);

    void onDerived(Saturator saturator, Axiom2 axiom, Axiom2 derivedAxiom, boolean known, Rule2 rule);

    void onEnd(Saturator saturator);

}
