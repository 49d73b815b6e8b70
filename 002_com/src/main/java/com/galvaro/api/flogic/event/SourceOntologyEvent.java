/*
 * Base for events that also record a source ontology alongside the subject and timestamp held by
 * OntologyEvent. Subclasses add their own payload and event type.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

public abstract class SourceOntologyEvent extends OntologyEvent {

	private final Ontology _sourceOntology;
	
	public SourceOntologyEvent(long timestamp, Ontology subject,Ontology sourceOntology) {
		super(timestamp, subject);
		_sourceOntology = sourceOntology;
	}
	
	public Ontology getSourceOntology(){
		return _sourceOntology;
	}
	

}
