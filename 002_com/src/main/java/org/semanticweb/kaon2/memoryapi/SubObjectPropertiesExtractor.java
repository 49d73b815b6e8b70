/*
 * Returns the sub-property part of a SubObjectPropertyOf axiom as getSubObjectProperties gives it;
 * SuperObjectPropertyExtractor reads the other side, and other axioms fail the cast.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

class SubObjectPropertiesExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	SubObjectPropertiesExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}
	
	@Override
	public Object extract(Axiom axiom) {
		return ((SubObjectPropertyOf)axiom).getSubObjectProperties();
	}
}
