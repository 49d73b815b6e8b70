package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.saturation.Agenda;
import org.semanticweb.kaon2.saturation.Axiom2;

public class AgendaForwardingListener extends ForwardingListener {
    protected final Agenda target;
    final OntologyReasoner reasoner;

    public AgendaForwardingListener(OntologyReasoner ontologyWrapper, Agenda target) {
        super(ontologyWrapper);
        this.reasoner = ontologyWrapper;
        this.target = target;
    }

    @Override
    protected void applyFact(Axiom2 clause) {
        target.add(clause);
    }

}
