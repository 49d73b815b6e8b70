package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.formatting.AxiomTransformer;

/**
 * Utility class that simply applies the axiom transformer of the 
 * owner.
 */
/* package public */ class AxiomTranslator implements AxiomTransformer {

	final AxiomExtractorOwner owner;
	
	AxiomTranslator( AxiomExtractorOwner owner ) {
		this.owner = owner;
	}

	public Axiom transform( Axiom a ) {
		return owner.axiomTransformer.transform( a );
	}
	
}
