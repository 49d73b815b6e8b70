package org.semanticweb.kaon2.reasoner;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Listener that keeps the reasoning engine in step with changes to the ontology. Added axioms are
 * recorded; any other change resets the reasoning engine.
 */
public class OntologyUpdateListener implements OntologyListener {
    /**
     * The reasoning engine that we are attached to.
     */
    final OntologyReasoner reasoner;

    /**
     * Default constructor.
     *
     * @param reasoner the reasoning engine to work with.
     */
    protected OntologyUpdateListener(OntologyReasoner reasoner) {
        this.reasoner=reasoner;
    }

    /**
     * Callback that is invoked whenever the ontology changes.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     * @param changes the semantics-altering changes that have occurred in the ontology
     * @param oldEntities set of entities contained in axioms that were removed by these changes
     * @param newEntities set of entities contained in axioms that were added by these changes
     */
    @Override
    public void ontologyUpdated(Ontology oldOntology, Ontology newOntology, List<OntologyChangeEvent> changes, Set<Entity> oldEntities, Set<Entity> newEntities) {
        // The flag is read once so the whole batch is handled under one setting.
        boolean flag=Flags.enabled;
        // Locking the reasoner keeps the counter, caches and engine state consistent with other
        // synchronized users.
        synchronized (reasoner) {
            // The count rises once per callback, whatever the number of changes in it.
            reasoner.modificationCount++;
            OntologyChangeEvent.ChangeType changeType;
            for (OntologyChangeEvent deltaChange : changes) {
                Axiom axiom = deltaChange.getAxiom();
                // Ignored axioms change nothing here, neither caches nor engine.
                if (!isIgnoredAxiom(axiom)) {
                    changeType = deltaChange.getChangeType();

                    if (changeType.equals(OntologyChangeEvent.ChangeType.ADD)) {
                        // Any relevant added axiom makes cached answers stale, even when no engine
                        // exists yet.
                        reasoner.resultCache.invalidate();
                        reasoner.cachedResult=null;
                        // Without an engine there is nothing to update incrementally, so the axiom
                        // is not recorded.
                        if (reasoner.engine!=null) {
                            reasoner.addedAxioms.add(axiom);
                            if (flag) {
                                reasoner.reset();
                                return;
                            }
                        }
                    }
                    else {
                        // A change other than an addition cannot be applied incrementally, so the
                        // engine is reset and the rest of the batch is skipped.
                        reasoner.reset();
                        return;
                    }
                }
                // With the flag on only the first change of the batch is examined.
                if (flag)
                    break;
            }
        }
    }

    /**
     * Check if the supplied axiom is ignored. An axiom is ignored if the reasoning engine skips it or if it is
     * a class assertion C(a) in which C is a named class.
     *
     * @param axiom the axiom to test
     * @return true if this is an ignored axiom
     */
    protected boolean isIgnoredAxiom(Axiom axiom) {
        // A class assertion with a named class is ignored even though it is not skipped by the
        // reasoner itself.
        return OntologyReasoner.isSkippedAxiom(axiom) || (axiom instanceof ClassMember && (((ClassMember)axiom).getDescription() instanceof OWLClass));
    }

    /**
     * Callback that is invoked whenever an annotation on the ontology is added or removed.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     * @param changeType the type of change
     * @param annotation the annotation that was added or removed
     */
    @Override
    public void ontologyAnnotationUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
    }

    /**
     * Callback that is invoked whenever an import to the ontology is added or removed.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     * @param changeType the type of change
     * @param uri the URI of the import that was added or removed
     */
    @Override
    public void ontologyImportUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, String uri) {
        // These structural callbacks always reset the engine and then count a modification.
        synchronized (reasoner) {
            reasoner.reset();
            reasoner.modificationCount++;
        }
    }

    /**
     * Callback that is invoked whenever so many changes have occurred that the ontology should be considered
     * to have "changed drastically".
     *
     * @param changedOntology the ontology to which this change has occurred
     */
    @Override
    public void ontologyChangedDrastically(Ontology changedOntology) {
        synchronized (reasoner) {
            reasoner.reset();
            reasoner.modificationCount++;
        }
    }

    /**
     * Callback that is invoked whenever the ontology to which this listener is registered is closed.
     *
     * @param closedOntology the ontology that was closed
     */
    @Override
    public void ontologyClosed(Ontology closedOntology) {
        // Disposing is done without taking the reasoner lock, unlike the other callbacks.
        reasoner.dispose();
    }

    /**
     * Callback that is invoked if all axioms and entities in an ontology are removed, typically when
     * an ontology is cleared.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     */
    @Override
    public void ontologyAllAxiomsRemoved(Ontology oldOntology, Ontology newOntology) {
        synchronized (reasoner) {
            reasoner.reset();
            reasoner.modificationCount++;
        }
    }

    /**
     * This method is called whenever a bulk change takes place.
     * A bulk change is a change where an ontology was changed in such a drastical way, that explicitly
     * noting all axiom changes would be highly inefficient.
     * <p/>
     * See the description of the BulkChangeEvent class for more details.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     * @param event the object containing information about the bulk change
     */
    @Override
    public void ontologyBulkUpdated(Ontology oldOntology, Ontology newOntology, BulkChangeEvent event) {
        synchronized (reasoner) {
            reasoner.reset();
            reasoner.modificationCount++;
        }
    }

    /**
     * Callback that is invoked whenever a term within an ontology was replaced.
     *
     * @param oldOntology the old ontology prior to the update
     * @param newOntology the new ontology after the update
     * @param locallyCreatedTermToBeReplaced the local term to replace
     * @param replacingLocalTerm the local term which was used as replacement of the locally created term
     */
    @Override
    public void ontologyTermReplaced(Ontology oldOntology, Ontology newOntology, Term locallyCreatedTermToBeReplaced, Term replacingLocalTerm) {
        synchronized (reasoner) {
            reasoner.reset();
            reasoner.modificationCount++;
        }
    }
}
