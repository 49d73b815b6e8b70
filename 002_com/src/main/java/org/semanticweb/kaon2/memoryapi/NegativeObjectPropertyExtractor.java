/*
 * Returns the object property of a NegativeObjectPropertyMember axiom; the source and target
 * extractors read its other two parts, and any other axiom type throws ClassCastException.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

class NegativeObjectPropertyExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	NegativeObjectPropertyExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((NegativeObjectPropertyMember)axiom).getObjectProperty();
	}
}
