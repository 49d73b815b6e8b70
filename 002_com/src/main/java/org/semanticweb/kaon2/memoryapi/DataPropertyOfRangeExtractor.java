/*
 * Returns the data property of a DataPropertyRange axiom, the counterpart of the range-value
 * extractor; any other axiom type throws ClassCastException.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

class DataPropertyOfRangeExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	DataPropertyOfRangeExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((DataPropertyRange)axiom).getDataProperty();
	}
}
