/*
 * Forwards clauses into a saturation Agenda: ForwardingListener calls applyFact, and this override
 * adds each clause unchanged to the target agenda fixed at construction.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.saturation.Agenda;
import org.semanticweb.kaon2.saturation.Clause;

public class AgendaForwardingListener extends ForwardingListener {
    protected final Agenda target;
    final OntologyReasoner reasoner;

    public AgendaForwardingListener(OntologyReasoner ontologyWrapper, Agenda target) {
        super(ontologyWrapper);
        this.reasoner = ontologyWrapper;
        this.target = target;
    }

    @Override
    protected void applyFact(Clause clause) {
        // No filtering or copying happens here, so whatever Agenda.add does with repeated clauses
        // decides whether duplicates survive.
        target.add(clause);
    }

}
