package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.FactIndex;
import org.semanticweb.kaon2.saturation.SaturationListener;
import org.semanticweb.kaon2.saturation.owl.BranchChooser;
import org.semanticweb.kaon2.saturation.owl.OwlDatabase;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Reasons over an OWL ontology: its axioms are rewritten into a deductive database (see {@link Reasoner2})
 * whose rules answer the queries.
 */
public class OntologyReasoner {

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
        ontology.addOntologyListener(updateListener);
    }

    public Ontology getOntology() {
        return ontology;
    }

    public Context getClauseContext() {
        return clauseContext;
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
        final Map<String,Object> results=new HashMap<String,Object>();

        void invalidate() {
            results.clear();
        }
    }
}
