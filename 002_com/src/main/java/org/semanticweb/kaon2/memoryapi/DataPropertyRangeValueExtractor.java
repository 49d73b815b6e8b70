/*
 * Returns the range of a DataPropertyRange axiom, pairing with the extractor that takes its data
 * property; any other axiom type fails the cast.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

class DataPropertyRangeValueExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	DataPropertyRangeValueExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((DataPropertyRange)axiom).getRange();
	}
}
