/*
 * Turns ontology listener callbacks into event objects and keeps only the most recent one. Each of
 * the eight callbacks wraps its arguments in the matching OntologyEvent subclass and stamps it
 * with the id given at construction. It then overwrites lastEvent, so earlier events are discarded
 * rather than queued. getLastEvent returns whatever the latest callback stored, or null if no
 * callback has run yet.
 */
package com.galvaro.collab.client;

import com.galvaro.api.flogic.event.AllAxiomsRemovedEvent;
import com.galvaro.api.flogic.event.AnnotationUpdatedEvent;
import com.galvaro.api.flogic.event.BulkUpdatedEvent;
import com.galvaro.api.flogic.event.ChangedDrasticallyEvent;
import com.galvaro.api.flogic.event.ClosedEvent;
import com.galvaro.api.flogic.event.ImportUpdatedEvent;
import com.galvaro.api.flogic.event.OntologyEvent;
import com.galvaro.api.flogic.event.OntologyUpdatedEvent;
import com.galvaro.api.flogic.event.TermReplacedEvent;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

class LastEventListener implements OntologyListener {
	
	/**
	 * Copied unchanged into every event built here, so each event carries the id of the listener
	 * that produced it.
	 */
	private final long listenerId;
	/**
	 * Replaced by each callback and never cleared; it stays null until the first callback runs.
	 */
	private OntologyEvent lastEvent;	
	
	public LastEventListener(long lId) {
		listenerId = lId;
	}
	
	/**
	 * Reads the field without copying, so two calls with no callback between them return the same
	 * event object.
	 */
	public OntologyEvent getLastEvent() {
		return lastEvent;
	}

	public void ontologyAnnotationUpdated(Ontology ontology, Ontology changedOntology,
			OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
		// Every callback follows this pattern: its arguments go straight into the event
		// constructor, with no filtering by change type or ontology.
		lastEvent = new AnnotationUpdatedEvent(listenerId, ontology, changedOntology, changeType, annotation);
	}

	public void ontologyChangedDrastically(Ontology ontology) {
		lastEvent = new ChangedDrasticallyEvent(listenerId, ontology);		
	}

	public void ontologyAllAxiomsRemoved(Ontology ontology, Ontology changedOntology) {
		lastEvent = new AllAxiomsRemovedEvent(listenerId, ontology, changedOntology);
	}

	public void ontologyBulkUpdated(Ontology ontology, Ontology changedOntology,
			BulkChangeEvent bulkChange) {
		lastEvent = new BulkUpdatedEvent(listenerId, ontology, changedOntology, bulkChange);
	}

	public void ontologyTermReplaced(Ontology ontology, Ontology changedOntology, Term oldTerm,
			Term newTerm) {
		lastEvent = new TermReplacedEvent(listenerId, ontology, changedOntology, oldTerm, newTerm);
	}

	public void ontologyClosed(Ontology ontology) {
		lastEvent = new ClosedEvent(listenerId, ontology);
	}

	public void ontologyImportUpdated(Ontology ontology, Ontology changedOntology,
			OntologyChangeEvent.ChangeType changeType, String importUri) {
		lastEvent = new ImportUpdatedEvent(listenerId, ontology, changedOntology, changeType, importUri);
	}

	public void ontologyUpdated(Ontology ontology, Ontology changedOntology,
			List<OntologyChangeEvent> changes, Set<Entity> entitySet, Set<Entity> otherEntitySet) {
		lastEvent = new OntologyUpdatedEvent(listenerId, ontology, changedOntology, changes, entitySet, otherEntitySet);
	}
}
