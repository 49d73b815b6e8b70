/*
 * Axiom extractor that casts the given axiom to DataPropertyDomain and returns its domain; any
 * other axiom type throws ClassCastException, and owner is only stored.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;

class DataPropertyDomainDomainExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	DataPropertyDomainDomainExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((DataPropertyDomain)axiom).getDomain();
	}
}
