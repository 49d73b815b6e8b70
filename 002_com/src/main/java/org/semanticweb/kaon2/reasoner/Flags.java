/*
 * Adapts an OntologyReasoner and an InterruptFlag to the RewriterContext interface, so rewriting
 * code can query the reasoner's ontology and poll for cancellation without holding the reasoner
 * itself. Each ontology method calls ontologyWrapper.getOntology() afresh and passes its arguments
 * through unchanged, so answers reflect whatever ontology the reasoner holds at the time of the
 * call. The interrupt methods go to the flag given at construction, either returning its state or
 * throwing InterruptedException. Apart from this per-instance context, the class carries static
 * boolean switches that hold process-wide state; RuleBuilder reads testMode at the start of
 * several methods and changes how it walks clauses when it is set.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

public final class Flags implements RewriterContext {
    protected final OntologyReasoner ontologyWrapper;
    protected final InterruptFlag interruptFlag;
    /**
     * These static switches are shared by every instance and every thread, so setting one changes
     * behaviour everywhere it is read, not only for one reasoner.
     */
    public static boolean testMode=false;
    public static boolean enabled=false;
    public static boolean stop=false;
    public static boolean breakLoops=false;
    public static boolean REWRITE_IS1_EXPERIMENTAL1=false;
    public static boolean evaluableRules=false;
    public static boolean singleStep=false;

    public Flags(OntologyReasoner ontologyReasoner, InterruptFlag interruptFlag) {
        this.ontologyWrapper=ontologyReasoner;
        this.interruptFlag=interruptFlag;
    }

    public boolean isInterrupted() {
        return interruptFlag.isInterrupted();
    }

    public void checkInterrupted() throws InterruptedException {
        interruptFlag.checkInterrupted();
    }

    public InterruptFlag getInterruptFlag() {
        return interruptFlag;
    }

    public OntologyReasoner getOntologyWrapper() {
        return ontologyWrapper;
    }

    /**
     * Returns the ontology's own parameter map as given, so changes made through it act on the
     * ontology itself.
     */
    public Map<String,Object> getOntologyParameters() {
        return ontologyWrapper.getOntology().getParameters();
    }

    public boolean ontologyContainsAxiom(Axiom axiom,boolean includeSubsontologies) throws KAON2Exception {
        return ontologyWrapper.getOntology().containsAxiom(axiom,includeSubsontologies);
    }

    public boolean ontologyContainsEntity(Entity entity,boolean includeSubontologies) throws KAON2Exception {
        return ontologyWrapper.getOntology().containsEntity(entity,includeSubontologies);
    }

    public Request<Axiom> createAxiomRequest() {
        return ontologyWrapper.getOntology().createAxiomRequest();
    }

    public <E extends Axiom> Request<E> createAxiomRequest(Class<E> axiomClass) {
        return ontologyWrapper.getOntology().createAxiomRequest(axiomClass);
    }

    public Request<Entity> createEntityRequest() {
        return ontologyWrapper.getOntology().createEntityRequest();
    }

    public <E extends Entity> Request<E> createEntityRequest(Class<E> entityClass) {
        return ontologyWrapper.getOntology().createEntityRequest(entityClass);
    }

}
