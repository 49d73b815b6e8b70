/*
 * Event recording that one Term was replaced by another, with the subject and source ontologies.
 */
package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

public class TermReplacedEvent extends SourceOntologyEvent{

	protected final Term _termToReplace;
	
	protected final Term _replaceWith;
	
	
	public TermReplacedEvent(long timestamp, Ontology subject,Ontology sourceOntology, Term termToReplace, Term replaceWith) {
		super(timestamp, subject, sourceOntology);
		_termToReplace = termToReplace;
		_replaceWith = replaceWith;
	}
	
	/**
	 * Returns BulkUpdated, the same value BulkUpdatedEvent gives, so a listener that switches on
	 * the type must use instanceof to tell the two apart.
	 */
	@Override
	public EventType  getEventType(){
		return EventType.BulkUpdated;
	}
	
	public Term getTermToReplace(){
		return _termToReplace;
	}

	public Term getReplaceWith(){
		return _replaceWith;
	}
}
