/*
 * Event reporting that all axioms were removed, with type RemovedAll and the subject and source
 * ontologies given by the caller.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

public class AllAxiomsRemovedEvent extends SourceOntologyEvent {

	public AllAxiomsRemovedEvent(long timestamp, Ontology subject, Ontology sourceOntology) {
		super(timestamp, subject, sourceOntology);
	}
	
	@Override
	public EventType getEventType(){
		return EventType.RemovedAll;
	}

}
