package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The contents of an ontology as a format handler sees them when writing it.
 */
public interface OntologyContents {
	/**
	 * These getters may throw KAON2Exception. The two request factories below declare no checked
	 * exception, so they can be called without handling one.
	 */
	String getOntologyURI() throws KAON2Exception;
	Term getModule() throws KAON2Exception;
	<E extends Axiom> Request<E> createAxiomRequest(Class<E> axiomClass);
	<E extends Entity> Request<E> createEntityRequest(Class<E> entityClass);
	OntologyFormatting getOntologyFormatting() throws KAON2Exception;
}
