package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;

/**
 * This extractor is used to get the data property
 * of a data property domain
 */
/* package public */ class DataPropertyDomainExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	DataPropertyDomainExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((DataPropertyDomain)a).getDataProperty();
	}

	
}
