package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;

/**
 * This extractor is used to get the set of
 * mutually disjoint descriptions of a DisjointClasses
 * axiom.
 */
/* package public */ class DisjointClassesExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	DisjointClassesExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((DisjointClasses)a).getDescriptions();
	}
		
}
