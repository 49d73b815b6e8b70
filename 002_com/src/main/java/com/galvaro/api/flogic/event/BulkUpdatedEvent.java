/*
 * Event of type BulkUpdated that wraps a KAON2 BulkChangeEvent together with the subject and
 * source ontologies.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Ontology;

public class BulkUpdatedEvent extends SourceOntologyEvent {

	/**
	 * Protected so subclasses can read the wrapped bulk change without the getter.
	 */
	protected final BulkChangeEvent _event;
	
	public BulkUpdatedEvent(long timestamp, Ontology subject, Ontology sourceOntology, BulkChangeEvent event) {
		super(timestamp, subject, sourceOntology);
		_event = event;
	}
	
	@Override
	public EventType  getEventType(){
		return EventType.BulkUpdated;
	}
	
	public BulkChangeEvent getBulkChangeEvent(){
		return _event;
	}
}
