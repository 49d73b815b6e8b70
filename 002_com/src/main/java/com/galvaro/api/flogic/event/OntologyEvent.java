package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

/**
 * An event sent to the listeners of an F-Logic ontology.
 */
public abstract class OntologyEvent {

	private final long _timestamp;

	private final Ontology _ontology;

	/**
	 * The timestamp and the ontology are taken as given and never change afterwards; the event
	 * type comes from the subclass.
	 */
	public OntologyEvent(long timestamp, Ontology ontology) {
		_timestamp = timestamp;
		_ontology = ontology;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	/**
	 * @return the ontology the event is about
	 */
	public Ontology getOntology() {
		return _ontology;
	}

	public abstract EventType getEventType();
}
