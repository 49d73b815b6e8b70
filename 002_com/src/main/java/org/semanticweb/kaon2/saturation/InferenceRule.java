package org.semanticweb.kaon2.saturation;

import java.util.List;

/**
 * An inference rule of the saturation: derives the conclusions of a clause with the clauses processed so far.
 */
public interface InferenceRule {

    /**
     * Conclusions are added to result rather than returned.
     */
    void infer(Saturator saturator, Clause axiom, BranchSet branches, List<Clause> result);

}
