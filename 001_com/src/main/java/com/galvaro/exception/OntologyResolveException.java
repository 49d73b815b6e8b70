package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when an (imported) ontology cannot be resolved to a physical location.
 */
public class OntologyResolveException extends KAON2Exception {

	private static final long serialVersionUID = 6682530017734812145L;

	protected final String ontologyURI;

	public OntologyResolveException(String ontologyURI) {
		// The URI doubles as the message, so logs name the unresolved ontology; getOntologyURI
		// returns the same string.
		super(ontologyURI);
		this.ontologyURI = ontologyURI;
	}

	/**
	 * @return the URI of the ontology that could not be resolved
	 */
	public String getOntologyURI() {
		return ontologyURI;
	}

}
