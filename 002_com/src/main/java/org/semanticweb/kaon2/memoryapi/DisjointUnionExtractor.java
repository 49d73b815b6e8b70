package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;

/**
 * This extractor is used to get the set of
 * mutually disjoint descriptions of a DisjointUnion
 * axiom.
 */
/* package public */ class DisjointUnionExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	DisjointUnionExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((DisjointUnion)a).getDescriptions();
	}

	
}
