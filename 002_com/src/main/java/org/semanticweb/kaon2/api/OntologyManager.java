/*
 * Declares the manager that holds a set of open ontologies. It looks them up by URI or by module
 * term, and creates or opens them with a parameter map. It renames, closes and deletes them, in
 * sets for the last two, and OntologyManagerListener instances are registered and removed here.
 */
package org.semanticweb.kaon2.api;

import java.util.Map;
import java.util.Set;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Opens, creates, renames, closes and deletes ontologies.
 */
public interface OntologyManager {
	Object getParameter(String name) throws KAON2Exception;
	OntologyResolver getOntologyResolver();
	Set<Ontology> getOntologies();
	Set<String> getOntologyURIs();
	Set<String> getAvailableOntologyURIs() throws KAON2Exception;
	Ontology getOntology(String ontologyURI);
	/**
	 * A module term is what Ontology.getModule returns, so this finds an ontology by that term
	 * instead of its URI.
	 */
	Ontology getOntology(Term module);
	Ontology createOntology(String ontologyURI, Map<String,Object> parameters) throws KAON2Exception;
	Ontology openOntology(String ontologyURI, Map<String,Object> parameters) throws KAON2Exception, InterruptedException;
	void renameOntology(Ontology ontology, String newOntologyURI) throws KAON2Exception;
	void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception;
	void deleteOntologies(Set<Ontology> ontologies) throws KAON2Exception;
	void addOntologyManagerListener(OntologyManagerListener listener);
	void removeOntologyManagerListener(OntologyManagerListener listener);
	boolean isOpen();
	void close() throws KAON2Exception;
}
