package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

/**
 * This extractor is used to get the entity of an 
 * entity annotation axiom.
 */
/* package public */ class EntityAnnotationExtractor extends AxiomExtractor {
	
	final AxiomExtractorOwner owner;

	EntityAnnotationExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((EntityAnnotation)a).getEntity();
	}
	
}
