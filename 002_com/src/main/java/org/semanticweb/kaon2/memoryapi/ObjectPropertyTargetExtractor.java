/*
 * Returns the target individual of an ObjectPropertyMember axiom; owner is stored but not read,
 * and any other axiom type throws ClassCastException.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

class ObjectPropertyTargetExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	ObjectPropertyTargetExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((ObjectPropertyMember)axiom).getTargetIndividual();
	}
}
