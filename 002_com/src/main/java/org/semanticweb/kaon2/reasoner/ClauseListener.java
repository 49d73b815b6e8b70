package org.semanticweb.kaon2.reasoner;

import java.util.List;

import org.semanticweb.kaon2.saturation.Clause;

/**
 * The implementation of clause listener which adds clauses to a list.
 */
class ClauseListener extends ForwardingListener
{

    /**
     * A reference to the outer reasoner class.
     */
    final AxiomToRuleRewriter owner;
    /**
     * The list to which generated formulas are added.
     */
    final List clauses;

    ClauseListener(AxiomToRuleRewriter owner,OntologyReasoner ontology,List clauses) {
        super(ontology);
        this.owner=owner;
        this.clauses=clauses;
    }

    @Override
    protected void applyFact(Clause clause) {
        clauses.add(clause);
    }
}
