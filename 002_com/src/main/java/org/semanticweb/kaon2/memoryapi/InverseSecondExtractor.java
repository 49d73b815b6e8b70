/*
 * Returns the second property of an InverseObjectProperties axiom, complementing
 * InverseFirstExtractor; any other axiom type fails the cast.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

class InverseSecondExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	InverseSecondExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}
	
	@Override
	public Object extract(Axiom axiom) {
		return ((InverseObjectProperties)axiom).getSecond();
	}
}
