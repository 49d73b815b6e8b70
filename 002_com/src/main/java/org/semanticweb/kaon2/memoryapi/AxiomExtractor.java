package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Extractors are used to get different components
 * of a statement to join on for making axioms.
 */
public abstract class AxiomExtractor {

	protected String label;
	
	public AxiomExtractor( String owlapiLabel ) {
		this.label = owlapiLabel;
	}

	/**
	 * Retrieves an element using the implementing
	 * extractor.
	 */
	public abstract Object extract( Axiom a );
	
}
