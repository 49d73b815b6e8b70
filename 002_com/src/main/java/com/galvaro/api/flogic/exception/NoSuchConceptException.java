/*
 * Exception for a concept that was not found. It keeps the concept's string form as both the
 * message and getConcept.
 */
package com.galvaro.api.flogic.exception;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class NoSuchConceptException extends KAON2Exception {

	private static final long serialVersionUID = 7995470972118711462L;
	
	private String _concept;
	
	
	
	public NoSuchConceptException(Term concept) {
		super(safeToString(concept));
		_concept = safeToString(concept);
	}

	/**
	 * For a null concept this returns null instead of throwing, so the message and getConcept are
	 * both null.
	 */
	private static String safeToString(Term concept){
		String cs = null;
		if(concept != null){
			cs = concept.toString();
		}
		return cs;
	}
	public String getConcept(){
		return _concept;
	}
}
