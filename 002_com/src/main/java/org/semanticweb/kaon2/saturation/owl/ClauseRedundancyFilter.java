package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Axiom2;
import org.semanticweb.kaon2.saturation.ContextRule;
import org.semanticweb.kaon2.saturation.Saturator;

public class ClauseRedundancyFilter implements ContextRule {

    public Axiom2 rewrite(Saturator _saturator, Axiom2 _conclusion) {
        if (_saturator.getStopCondition().isRedundant(_conclusion))
            return null;
        else
            return _conclusion;
    }
}
