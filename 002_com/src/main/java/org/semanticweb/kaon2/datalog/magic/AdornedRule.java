package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A rule with its literals adorned by bound positions: the head literal the
 * rule is adorned for, the body literals, and the other head literals.
 */
public class AdornedRule {
    public final Rule sourceRule;
    public final AdornedBodyLiteral head;
    public final AdornedBodyLiteral[] derivedBodyLiterals;
    public final AdornedBodyLiteral[] baseBodyLiterals;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through
     * here.
     */
    public AdornedRule(Rule sourceRule, AdornedBodyLiteral head, AdornedBodyLiteral[] derivedBodyLiterals, AdornedBodyLiteral[] baseBodyLiterals) {
        this.sourceRule = sourceRule;
        this.head = head;
        this.derivedBodyLiterals = derivedBodyLiterals;
        this.baseBodyLiterals = baseBodyLiterals;
    }
}
