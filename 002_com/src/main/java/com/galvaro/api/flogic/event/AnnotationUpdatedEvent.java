/*
 * Event of type AnnotationUpdated that records one annotation change. It holds the KAON2 change
 * type and the Annotation it applies to, plus the subject and source ontologies from
 * SourceOntologyEvent. Both fields are final and set only in the constructor.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public class AnnotationUpdatedEvent extends SourceOntologyEvent {

	private final OntologyChangeEvent.ChangeType _changeType;
	
	private final Annotation _annotation;
	
	public AnnotationUpdatedEvent(long timestamp, Ontology subject, Ontology sourceOntology, OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
		super(timestamp, subject, sourceOntology);
		_changeType = changeType;
		_annotation = annotation;
	}
	
	public OntologyChangeEvent.ChangeType getChangeType(){
		return _changeType;
	}
	
	public Annotation getAnnotation(){
		return _annotation;
	}
	
	@Override
	public EventType getEventType(){
		return EventType.AnnotationUpdated;
	}
}
