/*
 * Gives every OntologyListener callback an empty body, so a subclass overrides only the callbacks
 * it needs and every other event is dropped. The class is abstract, so only a subclass instance
 * can be registered.
 */
package com.galvaro.apibase;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * An ontology listener that ignores every event; subclasses override the
 * events they follow.
 */
public abstract class RollbackTask implements OntologyListener {

    /**
     * The change list and both entity sets arrive together for one update; with this empty body a
     * subclass that does not override it never sees axiom changes.
     */
    public void ontologyUpdated(Ontology oldOntology, Ontology newOntology, List<OntologyChangeEvent> changes,
            Set<Entity> addedEntities, Set<Entity> removedEntities) {
    }

    public void ontologyAnnotationUpdated(Ontology oldOntology, Ontology newOntology,
            OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
    }

    public void ontologyImportUpdated(Ontology oldOntology, Ontology newOntology,
            OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
    }

    /**
     * Only the changed ontology is passed here, with no old and new pair as in the update
     * callbacks.
     */
    public void ontologyChangedDrastically(Ontology changedOntology) {
    }

    public void ontologyClosed(Ontology closedOntology) {
    }

    public void ontologyAllAxiomsRemoved(Ontology oldOntology, Ontology newOntology) {
    }

    /**
     * A subclass that must follow bulk updates overrides this as well; the empty body drops them.
     */
    public void ontologyBulkUpdated(Ontology oldOntology, Ontology newOntology, BulkChangeEvent event) {
    }

    public void ontologyTermReplaced(Ontology oldOntology, Ontology newOntology, Term replacedTerm, Term replacingTerm) {
    }
}
