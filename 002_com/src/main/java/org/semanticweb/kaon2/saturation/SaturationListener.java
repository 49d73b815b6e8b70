/*
 * Callbacks for watching a saturation: each gets the running Saturator, and all but onStart and
 * onEnd also the clause being processed, with the facts, rule or derived clause of that step.
 */
package org.semanticweb.kaon2.saturation;

import java.util.List;

/**
 * Follows the steps of a saturation.
 */
public interface SaturationListener {

    void onStart(Saturator saturator);

    void onAxiomStart(Saturator saturator, Clause axiom);

    void onRuleApplied(Saturator saturator, Clause axiom, Clause filteredAxiom, ContextRule rule);

    void onFact(Saturator saturator, Clause axiom, BranchSet branches);

    void onFacts(Saturator saturator, Clause axiom, List<Clause> facts);

    void onAxiomEnd(Saturator saturator, Clause axiom);

    void onDerived(Saturator saturator, Clause axiom, Clause derivedAxiom, boolean known, InferenceRule rule);

    void onEnd(Saturator saturator);

}
