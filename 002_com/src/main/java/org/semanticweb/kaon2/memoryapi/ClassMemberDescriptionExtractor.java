package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * This extractor is used to get the description
 * of a class member axiom.
 */
/* package public */ class ClassMemberDescriptionExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	ClassMemberDescriptionExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((ClassMember)a).getDescription();
	}

}
