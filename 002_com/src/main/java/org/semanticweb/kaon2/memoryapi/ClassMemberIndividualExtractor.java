package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * This extractor is used to get the individual
 * of a class member axiom.
 */
/* package public */ class ClassMemberIndividualExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	ClassMemberIndividualExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((ClassMember)a).getIndividual();
	}

}
