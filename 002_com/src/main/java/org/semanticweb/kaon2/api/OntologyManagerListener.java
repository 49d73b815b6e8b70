package org.semanticweb.kaon2.api;

/**
 * Is told when the ontologies of a manager are created, opened, renamed, closed or deleted.
 */
public interface OntologyManagerListener {
	void ontologyCreated(Ontology ontology);
	void ontologyOpened(Ontology ontology);
	void ontologyRenamed(Ontology ontology, String oldOntologyURI, String newOntologyURI);
	/**
	 * Closing gets the Ontology itself. ontologyClosed and ontologyDeleted get only its URI.
	 */
	void ontologyClosing(Ontology ontology);
	void ontologyClosed(String ontologyURI);
	void ontologyDeleted(String ontologyURI);
}
