/*
 * Relays each axiom-listener event to the reasoner's forwardListener when it is non-null, and also
 * hands every added fact to the subclass's applyFact. The forwardListener field is read again on
 * every event, so setting or clearing it takes effect from the next call.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Context;

/** A listener which forwards all changes to the reasoner's listener, if one is set;
 *  facts are additionally applied through applyFact.
 */
public abstract class ForwardingListener implements AxiomListener {

    final OntologyReasoner reasoner;

    protected ForwardingListener(OntologyReasoner reasoner) {
        this.reasoner=reasoner;
    }

    protected abstract void applyFact(Clause fact);

    public void begin(Context rule) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.begin(rule);
    }

    public void startAxiom(Axiom axiom) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.startAxiom(axiom);
    }

    /**
     * applyFact runs first, so the forwarded listener hears of a fact only after the subclass has
     * applied it, and an exception from applyFact stops it from being forwarded.
     */
    public void addFact(Clause fact) {
        applyFact(fact);
        if (reasoner.forwardListener!=null) reasoner.forwardListener.addFact(fact); 
    }

    public void endAxiom(Axiom axiom) {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.endAxiom(axiom);
    }

    public void end() {
        if (reasoner.forwardListener!=null) reasoner.forwardListener.end();
    }
}
