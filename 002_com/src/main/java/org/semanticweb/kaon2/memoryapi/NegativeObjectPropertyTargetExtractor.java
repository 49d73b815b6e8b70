/*
 * Returns the target individual of a NegativeObjectPropertyMember axiom, alongside the property
 * and source extractors; owner is stored but not read, and other axioms fail the cast.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

class NegativeObjectPropertyTargetExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	NegativeObjectPropertyTargetExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((NegativeObjectPropertyMember)axiom).getTargetIndividual();
	}
}
