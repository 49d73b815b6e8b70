package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * This extractor is used to get the sourceIndividual
 * from a property assertion.
 */
/* package public */ class SourceIndividualExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	SourceIndividualExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}

	@Override
	public Object extract( Axiom a ) {
		return ((ObjectPropertyMember)a).getSourceIndividual();
	}
	
}
