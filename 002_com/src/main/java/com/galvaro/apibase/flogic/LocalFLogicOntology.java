/*
 * Wraps an ontology handle with F-Logic listeners and concept editing. Change and close
 * notifications from the superclass are handled there first and then fired as F-Logic events to
 * the registered listeners. Each concept operation first checks that the concept is known, then
 * runs inside an FLogicOperation that reads all literal facts, keeps those of one standard
 * predicate and removes the matching ones. createReasoner returns an OntoBrokerReasoner only when
 * the engine is an InternalContext.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.apibase.reasoner.OntoBrokerReasoner;
import com.galvaro.internalapi.InternalContext;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.api.flogic.FLogicOntologyListener;
import com.galvaro.api.flogic.event.ClosedEvent;
import com.galvaro.api.flogic.event.OntologyEvent;
import com.galvaro.api.flogic.event.OntologyUpdatedEvent;
import com.galvaro.api.flogic.exception.NoSuchConceptException;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyEngine;
import org.semanticweb.kaon2.apicore.OntologyHandle;

/**
 * An F-Logic ontology of a local ontology manager. The concept operations
 * work on the facts of the standard F-Logic predicates: the direct
 * subconcepts, the direct instances and the attribute signatures.
 */
public class LocalFLogicOntology extends OntologyHandle implements FLogicOntology {

    /**
     * A copy-on-write list lets fire iterate a snapshot, so a listener may add or remove listeners
     * while handling an event without breaking the loop.
     */
    private final List<FLogicOntologyListener> flogicListeners = new CopyOnWriteArrayList<FLogicOntologyListener>();

    public LocalFLogicOntology(OntologyManager ontologyManager, OntologyEngine engine, Map<String, Object> parameters) {
        super(ontologyManager, engine, parameters);
    }

    /**
     * Registering the same listener twice keeps one entry, so it gets each event once.
     */
    public void addFLogicOntologyListener(FLogicOntologyListener listener) {
        if (!flogicListeners.contains(listener)) {
            flogicListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public void removeFLogicOntologyListener(FLogicOntologyListener listener) {
        flogicListeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread in registration order; an exception from one ends the
     * loop, so later listeners miss that event.
     */
    protected void fire(OntologyEvent event) {
        for (FLogicOntologyListener listener : flogicListeners) {
            listener.ontologyChanged(event);
        }
    }

    @Override
    public void onOntologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> removedEntities) {
        // The superclass handles the change before any F-Logic listener is told of it.
        super.onOntologyChanged(changes, addedEntities, removedEntities);
        fire(new OntologyUpdatedEvent(System.currentTimeMillis(), this, this, changes, addedEntities, removedEntities));
    }

    /**
     * The reasoner answers F-Logic queries over this ontology: it reads the axiom store through the
     * transactional engine, so a query sees the state of the running transaction.
     */
    @Override
    public Reasoner createReasoner() throws KAON2Exception {
        // Any other engine falls back to the superclass reasoner.
        if (!(engine instanceof InternalContext)) {
            return super.createReasoner();
        }
        return new OntoBrokerReasoner(this, (InternalContext) engine);
    }

    @Override
    public void notifyClosed() {
        // As with changes, the superclass closes first and the ClosedEvent is fired afterwards.
        super.notifyClosed();
        fire(new ClosedEvent(System.currentTimeMillis(), this));
    }

    public void removeConcept(final Term concept, final boolean removeDirectInstances, final boolean includeSubConcepts,
            ProgressListener listener) throws NoSuchConceptException, KAON2Exception, InterruptedException {
        // The check runs before the operation starts, so an unknown concept throws
        // NoSuchConceptException and nothing is removed.
        checkConcept(concept);
        new FLogicOperation(this, "removeConcept") {
            protected void doExecute() throws KAON2Exception, InterruptedException {
                // The concept comes first, then its subconcepts in the order subConcepts found
                // them.
                List<Term> concepts = new ArrayList<Term>();
                concepts.add(concept);
                if (includeSubConcepts) {
                    concepts.addAll(subConcepts(concept));
                }
                for (Term removed : concepts) {
                    // Facts are read again for each concept, and a directsub fact goes whether the
                    // concept is its subconcept or its superconcept. Example: with facts A sub B
                    // and C sub A, removing A removes both, detaching A from B and C from A.
                    for (Literal literal : facts(NewFLogicStandards.directsubPredicate())) {
                        if (removed.equals(literal.getArgument(0)) || removed.equals(literal.getArgument(1))) {
                            removeLiteral(literal);
                        }
                    }
                    if (removeDirectInstances) {
                        // Direct instances are the directisa facts whose second argument is the
                        // concept.
                        for (Literal literal : facts(NewFLogicStandards.directisaPredicate())) {
                            if (removed.equals(literal.getArgument(1))) {
                                removeLiteral(literal);
                            }
                        }
                    }
                    // Work advances once per concept handled, whether or not any fact was removed.
                    advanceWork(1);
                }
            }
        }.execute(listener);
    }

    /**
     * Only the single directsub fact from the concept to oldSuperConcept is removed. A null old
     * superconcept adds a further superconcept, and a null new one just detaches the concept.
     */
    public void moveConcept(Term concept, Term oldSuperConcept, Term newSuperConcept) throws NoSuchConceptException,
            KAON2Exception {
        checkConcept(concept);
        PredicateSymbol directsub = NewFLogicStandards.directsubPredicate();
        if (oldSuperConcept != null) {
            removeAxiom(KAON2Manager.factory().literal(true, directsub, concept, oldSuperConcept));
        }
        if (newSuperConcept != null) {
            addAxiom(KAON2Manager.factory().literal(true, directsub, concept, newSuperConcept));
        }
    }

    public void cleanInstances(final Term concept, final boolean directOnly, ProgressListener listener)
            throws NoSuchConceptException, KAON2Exception, InterruptedException {
        checkConcept(concept);
        new FLogicOperation(this, "cleanInstances") {
            protected void doExecute() throws KAON2Exception, InterruptedException {
                Set<Term> concepts = new LinkedHashSet<Term>();
                concepts.add(concept);
                if (!directOnly) {
                    concepts.addAll(subConcepts(concept));
                }
                // With directOnly false, direct instances of every subconcept go too. Unlike
                // removeConcept, work advances once per removed fact.
                for (Literal literal : facts(NewFLogicStandards.directisaPredicate())) {
                    if (concepts.contains(literal.getArgument(1))) {
                        removeLiteral(literal);
                        advanceWork(1);
                    }
                }
            }
        }.execute(listener);
    }

    /**
     * When removeSubProperties is true, the property's signature is removed from every subconcept
     * too; the property itself is matched exactly.
     */
    public void removeConceptProperty(final Term concept, final Term property, final boolean removeSubProperties)
            throws NoSuchConceptException, KAON2Exception, InterruptedException {
        checkConcept(concept);
        new FLogicOperation(this, "removeConceptProperty") {
            protected void doExecute() throws KAON2Exception, InterruptedException {
                Set<Term> concepts = new LinkedHashSet<Term>();
                concepts.add(concept);
                if (removeSubProperties) {
                    concepts.addAll(subConcepts(concept));
                }
                for (Literal literal : facts(NewFLogicStandards.directatttypePredicate())) {
                    // A directatttype fact holds the concept as argument 0 and the property as
                    // argument 1.
                    if (concepts.contains(literal.getArgument(0)) && property.equals(literal.getArgument(1))) {
                        removeLiteral(literal);
                    }
                }
            }
        }.execute(null);
    }

    /** the concept must occur as a subconcept, a superconcept or a class of instances */
    private void checkConcept(Term concept) throws KAON2Exception {
        // A concept known only as an instance, or only through an attribute signature, fails this
        // check.
        for (Literal literal : facts(NewFLogicStandards.directsubPredicate())) {
            if (concept.equals(literal.getArgument(0)) || concept.equals(literal.getArgument(1))) {
                return;
            }
        }
        for (Literal literal : facts(NewFLogicStandards.directisaPredicate())) {
            if (concept.equals(literal.getArgument(1))) {
                return;
            }
        }
        throw new NoSuchConceptException(concept);
    }

    /** @return the facts of the predicate in this ontology */
    protected List<Literal> facts(PredicateSymbol predicate) throws KAON2Exception {
        // Each call scans every literal of the ontology and filters in memory, so a loop calling
        // it per concept scans them all again each time.
        List<Literal> result = new ArrayList<Literal>();
        for (Literal literal : createAxiomRequest(Literal.class).get()) {
            if (predicate.equals(literal.getPredicate())) {
                result.add(literal);
            }
        }
        return result;
    }

    /** @return the direct and indirect subconcepts of the concept */
    protected Set<Term> subConcepts(Term concept) throws KAON2Exception {
        Set<Term> result = new LinkedHashSet<Term>();
        List<Term> todo = new ArrayList<Term>();
        todo.add(concept);
        // The directsub facts are read once, not per search step.
        List<Literal> directsub = facts(NewFLogicStandards.directsubPredicate());
        while (!todo.isEmpty()) {
            Term superConcept = todo.remove(todo.size() - 1);
            for (Literal literal : directsub) {
                if (superConcept.equals(literal.getArgument(1)) && result.add(literal.getArgument(0))) {
                    todo.add(literal.getArgument(0));
                }
            }
        }
        return result;
    }
}
