/*
 * Drops a conclusion when the saturator's stop condition reports it redundant, and otherwise
 * passes it through unchanged.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.ContextRule;
import org.semanticweb.kaon2.saturation.Saturator;

public class ClauseRedundancyFilter implements ContextRule {

    /**
     * A null return tells the caller to discard the clause.
     */
    public Clause rewrite(Saturator _saturator, Clause _conclusion) {
        if (_saturator.getStopCondition().isRedundant(_conclusion))
            return null;
        else
            return _conclusion;
    }
}
