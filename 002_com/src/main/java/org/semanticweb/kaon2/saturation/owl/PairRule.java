/*
 * Clause type for the defining rules of pair predicates. It is built like any Clause and gives
 * named access to its first two literals.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

public class PairRule extends Clause {

    public PairRule(Clause[] rules, int ruleOffset, int ruleLength,
                    Argument[] heads, int headOffset, int headLength,
                    boolean functional) {
        super(rules, ruleOffset, ruleLength, heads, headOffset, headLength,
              functional);
    }

    @Override
    public boolean hasSameLiterals(Clause other) {
        // Equal literals are not enough: both clauses must be PairRules, so a plain Clause with
        // identical literals does not count as the same.
        return (other instanceof PairRule) && super.hasSameLiterals(other);
    }

    public final Argument getFirstAtom() {
        return getLiteral(0);
    }

    public final Argument getSecondAtom() {
        return getLiteral(1);
    }
}
