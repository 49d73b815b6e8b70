/*
 * Event of type Closed carrying only a timestamp and the subject ontology.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

public class ClosedEvent extends OntologyEvent {
	
	public ClosedEvent(long timestamp, Ontology subject) {
		super(timestamp, subject);
	}

	@Override
	public EventType getEventType(){
		return EventType.Closed;
	}
	
}
