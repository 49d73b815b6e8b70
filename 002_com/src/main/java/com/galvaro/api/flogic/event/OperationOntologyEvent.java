/*
 * Event of type ComplexOperation that groups sub-events under an operation name with a map of
 * extra info. The array and map are stored and returned as given, without copies, so the creator
 * and readers share them.
 */
package com.galvaro.api.flogic.event;

import java.util.Map;

import org.semanticweb.kaon2.api.Ontology;

public class OperationOntologyEvent extends OntologyEvent {

	private String _operation;

	private Map<String, Object> _info;

	private OntologyEvent[] _subEvents;

	public OperationOntologyEvent(long timestamp, Ontology ontology, String operation, OntologyEvent[] subEvents, Map<String, Object> info) {
		super(timestamp, ontology);
		_subEvents = subEvents;
		_operation = operation;
		_info = info;
	}

	@Override
	public EventType getEventType() {
		return EventType.ComplexOperation;
	}

	public OntologyEvent[] getSubEvents() {
		return _subEvents;
	}

	public String getOperation() {
		return _operation;
	}

	public Map<String, Object> getInfo() {
		return _info;
	}

}
