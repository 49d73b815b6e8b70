package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;

/**
 * This extractor is used to extract the 
 * attribute used in a data property axiom.
 */
/* package public */ class AttributeExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	AttributeExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}	
	
	@Override
	public Object extract( Axiom a ) {
		return ((DataPropertyAttribute)a).getAttribute();
	}
		
}
