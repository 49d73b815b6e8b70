package org.semanticweb.kaon2.reasoner;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.reasoner.sparql.ParsedQuery;
import org.semanticweb.kaon2.reasoner.sparql.SparqlParser;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.FactIndex;
import org.semanticweb.kaon2.saturation.SaturationListener;
import org.semanticweb.kaon2.saturation.owl.BranchChooser;
import org.semanticweb.kaon2.saturation.owl.OwlDatabase;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Reasons over an OWL ontology: its axioms are rewritten into a deductive database (see {@link AxiomToRuleRewriter})
 * whose rules answer the queries.
 */
public class OntologyReasoner implements Reasoner {

    /**
     * The ontology reasoned over.
     */
    protected final Ontology ontology;

    /**
     * Interrupts the work of this reasoner once it is disposed.
     */
    protected final InterruptFlag interruptFlag;

    /**
     * Keeps this reasoner in step with the changes of the ontology.
     */
    protected final OntologyUpdateListener updateListener;

    /**
     * Counts the changes of the ontology seen by this reasoner.
     */
    int modificationCount;

    /**
     * The answers computed so far; dropped when the ontology changes.
     */
    final ResultCache resultCache;

    /**
     * The last result computed over the whole ontology; null when it must be computed again.
     */
    Object cachedResult;

    /**
     * The rules of the deductive database; null until they are built.
     */
    Collection<Rule> engine;

    /**
     * The axioms added to the ontology since the rules were built.
     */
    final List<Axiom> addedAxioms;

    /**
     * Is told of the clauses made from the axioms of the ontology; null when nobody listens.
     */
    AxiomListener forwardListener;

    /**
     * The symbols and terms of the clauses made from the ontology.
     */
    protected final Context clauseContext=new Context();

    /**
     * How the symbols of the clauses are ordered.
     */
    FrequencyOrder loaderSettings=FrequencyOrder.NONE;

    /**
     * Whether clauses and rules for datatypes are generated.
     */
    boolean datatypesEnabled;

    /**
     * Passed to the inference rules of the saturation (see {@link OwlDatabase#createRules(boolean)}).
     */
    boolean orderingSettings;

    /**
     * Whether the saturation reduces clauses by resolution (see {@link OwlDatabase#createSpecialRules(boolean)}).
     */
    boolean selectionSettings;

    /**
     * Chooses the literals of the clauses that the saturation resolves upon.
     */
    FactIndex saturationSettings=BranchChooser.DEFAULT;

    /**
     * Follows the saturation; null when nobody follows it.
     */
    SaturationListener saturationMonitor;

    public OntologyReasoner(Ontology ontology) {
        this.ontology=ontology;
        this.interruptFlag=new InterruptFlag();
        this.resultCache=new ResultCache();
        this.addedAxioms=new ArrayList<Axiom>();
        this.updateListener=new OntologyUpdateListener(this);
        // dispose() removes this listener again.
        ontology.addOntologyListener(updateListener);
    }

    public Ontology getOntology() {
        return ontology;
    }

    public Context getClauseContext() {
        return clauseContext;
    }

    public Query createQuery(Namespaces namespaces, String queryString) throws KAON2Exception {
        // With no changes, getRules may reuse the rules built so far.
        return createQuery(namespaces,queryString,new ArrayList<OntologyChangeEvent>());
    }

    /**
     * Reads a SPARQL query; its answers are computed when it is opened.
     */
    public Query createQuery(Namespaces namespaces, String queryString, List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        ParsedQuery parsedQuery=new SparqlParser(new StringReader(queryString)).parse(ontology,namespaces);
        return new OntologyQuery(this,parsedQuery,temporaryChanges);
    }

    /**
     * Rewrites axioms into rules of the deductive database; the facts become rules without body.
     */
    Collection<Rule> rewrite(Collection<Axiom> axioms) throws KAON2Exception, InterruptedException {
        return AxiomToRuleRewriter.optimising.rewrite(new Flags(this,interruptFlag),axioms);
    }

    /**
     * Returns the rules answering queries over the ontology with the given changes applied. The rules of the
     * ontology are built when there are none or a class or property axiom was added since, and extended by the
     * rules of the facts added since; with changes, the rules are built from the axioms of the ontology as changed.
     */
    synchronized Collection<Rule> getRules(List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception, InterruptedException {
        // added facts extend the rules; an added class or property axiom is saturated with all the others
        boolean factsAdded=true;
        // True when no axiom was added, and also when only facts were added.
        for (Axiom axiom : addedAxioms)
            factsAdded&=isFact(axiom);
        // The stored rules are used only without temporary changes. They are extended in place, so
        // earlier callers must not rely on them staying as they were.
        if (engine!=null && temporaryChanges.isEmpty() && factsAdded) {
            if (!addedAxioms.isEmpty()) {
                // Only the added facts are rewritten and appended; the other rules are kept.
                engine.addAll(rewrite(addedAxioms));
                addedAxioms.clear();
            }
            return engine;
        }
        Set<Axiom> axioms=new HashSet<Axiom>();
        // Otherwise the rules are rebuilt from all axioms of the ontology, leaving out
        // declarations and entity annotations.
        for (Axiom axiom : new Flags(this,interruptFlag).createAxiomRequest().get())
            if (!isSkippedAxiom(axiom))
                axioms.add(axiom);
        if (!temporaryChanges.isEmpty()) {
            // Changes apply in order, so a later change to the same axiom wins. Removing an axiom
            // that is not there changes nothing.
            for (OntologyChangeEvent change : temporaryChanges)
                if (change.getChangeType()==OntologyChangeEvent.ChangeType.ADD)
                    axioms.add(change.getAxiom());
                else
                    axioms.remove(change.getAxiom());
            // Rules built under temporary changes are neither stored nor clear addedAxioms, so the
            // stored rules stay those of the unchanged ontology.
            return rewrite(axioms);
        }
        engine=rewrite(axioms);
        // The rebuilt rules already contain the added axioms.
        addedAxioms.clear();
        return engine;
    }

    /**
     * Drops the rules and all results computed from them, so they are built anew from the ontology.
     */
    public synchronized void reset() {
        engine=null;
        addedAxioms.clear();
        cachedResult=null;
        resultCache.invalidate();
    }

    /**
     * Stops the work of this reasoner and detaches it from its ontology.
     */
    public void dispose() {
        // Running evaluations are stopped first. Then the listener is detached, so no further
        // changes are recorded, and the rules and results are dropped.
        interruptFlag.interrupt();
        ontology.removeOntologyListener(updateListener);
        reset();
    }

    /**
     * Tells whether an axiom is a fact about individuals.
     */
    public static boolean isFact(Axiom axiom) {
        return axiom instanceof Fact;
    }

    /**
     * Tells whether an axiom carries no logical content and is left out of reasoning: declarations and entity annotations.
     */
    public static boolean isSkippedAxiom(Axiom axiom) {
        return axiom instanceof Declaration || axiom instanceof EntityAnnotation;
    }

    /**
     * The answers of queries by query text.
     */
    static final class ResultCache {
        /**
         * Keyed by the query text.
         */
        final Map<String,Object> results=new HashMap<String,Object>();

        void invalidate() {
            results.clear();
        }
    }
}
