package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.saturation.Axiom2;
import org.semanticweb.kaon2.saturation.Context;

/** A listener which forwards all changes to the reasoner's listener, if one is set;
 *  facts are additionally applied through applyFact.
 */
public abstract class ForwardingListener implements AxiomListener {

    final OntologyReasoner reasoner;

    protected ForwardingListener(OntologyReasoner reasoner) {
        this.reasoner=reasoner;
    }

    protected abstract void applyFact(Axiom2 fact);

    public void addSaturationRule(Context rule) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.addSaturationRule(rule);
    }

    public void addAxiom(Axiom axiom) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.addAxiom(axiom);
    }

    public void addFact(Axiom2 fact) {
        applyFact(fact);
        if (reasoner.forwardListener!=null) reasoner.forwardListener.addFact(fact); 
    }

    public void removeAxiom(Axiom axiom) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.removeAxiom(axiom);
    }

    public void flush() {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.flush();
    }
}
