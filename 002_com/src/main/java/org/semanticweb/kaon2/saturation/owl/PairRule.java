package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Axiom2;

public class PairRule extends Axiom2 {

    public PairRule(Axiom2[] rules, int ruleOffset, int ruleLength,
                    Argument[] heads, int headOffset, int headLength,
                    boolean functional) {
        super(rules, ruleOffset, ruleLength, heads, headOffset, headLength,
              functional);
    }

    @Override
    public boolean c(Axiom2 other) {
        return (other instanceof PairRule) && super.c(other);
    }

    public final Argument getFirstAtom() {
        return b(0);
    }

    public final Argument getSecondAtom() {
        return b(1);
    }
}
