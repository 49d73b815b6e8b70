package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * State of a particular adorned predicate in the rule rewriting algorithm.
 */
public class AdornmentState {
    /**
     * Kind indicating which rules still need to be considered when deriving the adorned predicate.
     */
    public AdornmentKind kind;
    
    /**
     * Source rule that must be considered when deriving the adorned predicate.
     */
    public Rule sourceRule;

    /**
     * Create a new state.
     *
     * @param kind the kind
     * @param ruleWithAdornedPredicateInHead a rule that derives symbols in the adorned predicate or <code>null</code>
     */
    public AdornmentState(AdornmentKind kind,Rule ruleWithAdornedPredicateInHead) {
        this.kind=kind;
        this.sourceRule=ruleWithAdornedPredicateInHead;
    }
}
