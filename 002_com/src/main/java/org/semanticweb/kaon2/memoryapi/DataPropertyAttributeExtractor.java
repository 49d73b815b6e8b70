package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;

/**
 * This extractor is used to get the dataProperty
 * from a data property axiom.
 */
/* package public */ class DataPropertyAttributeExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	DataPropertyAttributeExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((DataPropertyAttribute)a).getDataProperty();
	}
	
}
