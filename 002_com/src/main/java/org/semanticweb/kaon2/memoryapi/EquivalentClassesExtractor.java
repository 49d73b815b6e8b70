package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;

/**
 * Extractor for a EquivalentClasses axiom that returns
 * the set of mutually equivalent descriptions
 */
/* package public */ class EquivalentClassesExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;

	EquivalentClassesExtractor( AxiomExtractorOwner owner,String owlapiLabel ) {
		super(owlapiLabel);
		this.owner = owner;
	}
	
	@Override
	public Object extract( Axiom a ) {
		return ((EquivalentClasses)a).getDescriptions();
	}

}
