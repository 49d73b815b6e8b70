package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * This extractor is used to get the objectProperty
 * from an object property axiom.
 */
/* package public */ class ObjectPropertyMemberExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	ObjectPropertyMemberExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	

	@Override
	public Object extract( Axiom a ) {
		return ((ObjectPropertyMember)a).getObjectProperty();
	}
	
}
