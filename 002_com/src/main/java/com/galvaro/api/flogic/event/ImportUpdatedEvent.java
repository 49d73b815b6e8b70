/*
 * Event of type ImportUpdated recording a change to one import of the subject ontology. It keeps
 * the KAON2 change type and the imported ontology's URI, both final and set only in the
 * constructor.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

public class ImportUpdatedEvent extends SourceOntologyEvent {

	private final OntologyChangeEvent.ChangeType _changeType;
	
	/**
	 * The import is named by its URI string, not an Ontology object.
	 */
	private final String _importedOntologyURI;

	public ImportUpdatedEvent(long timestamp, Ontology subject, Ontology sourceOntology, OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
		super(timestamp, subject, sourceOntology);
		_changeType = changeType;
		_importedOntologyURI = importedOntologyURI;
	}
	
	@Override
	public EventType getEventType(){
		return EventType.ImportUpdated;
	}

	public OntologyChangeEvent.ChangeType getChangeType() {
		return _changeType;
	}

	public String getImportedOntologyURI() {
		return _importedOntologyURI;
	}

}
