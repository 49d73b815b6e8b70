/*
 * Event of type DrasticallyChanged that extends OntologyEvent directly, so it has no source
 * ontology.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

public class ChangedDrasticallyEvent extends OntologyEvent {

	public ChangedDrasticallyEvent(long timestamp, Ontology subject) {
		super(timestamp, subject);
	}

	@Override
	public EventType getEventType(){
		return EventType.DrasticallyChanged;
	}

}
