package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.formatting.AxiomResolver;

/**
 * Utility class that simply applies the axiom transformer of the 
 * owner.
 */
/* package public */ class AxiomTranslator implements AxiomResolver {

	final AxiomExtractorOwner owner;
	
	AxiomTranslator( AxiomExtractorOwner owner ) {
		this.owner = owner;
	}

	public Axiom resolve( Axiom a ) {
		return owner.axiomRewriter.apply( a );
	}
	
}
