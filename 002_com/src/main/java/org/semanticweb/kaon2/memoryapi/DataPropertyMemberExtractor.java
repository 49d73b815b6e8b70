/*
 * Casts the axiom to DataPropertyMember and returns its data property; the stored owner is not
 * read, and any other axiom type fails the cast.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

class DataPropertyMemberExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	DataPropertyMemberExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}
	
	@Override
	public Object extract(Axiom axiom) {
		return ((DataPropertyMember)axiom).getDataProperty();
	}
}
