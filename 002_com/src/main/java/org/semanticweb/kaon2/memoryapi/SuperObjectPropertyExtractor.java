/*
 * Returns the super property of a SubObjectPropertyOf axiom, complementing
 * SubObjectPropertiesExtractor; any other axiom type throws ClassCastException.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

class SuperObjectPropertyExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	SuperObjectPropertyExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}
	
	@Override
	public Object extract(Axiom axiom) {
		return ((SubObjectPropertyOf)axiom).getSuperObjectProperty();
	}
}
