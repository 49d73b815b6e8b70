package org.semanticweb.kaon2.api.reasoner;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Answers queries over an ontology and its imports.
 */
public interface Reasoner {
	Ontology getOntology();
	/**
	 * The prefixes in the query string are read with the given namespaces.
	 */
	Query createQuery(Namespaces namespaces, String queryString) throws KAON2Exception;
	/**
	 * Creates a query that is answered as if the given changes had been applied to the ontology.
	 */
	Query createQuery(Namespaces namespaces, String queryString, List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception;
	/**
	 * Queries made by this reasoner belong to it.
	 */
	void dispose();
}
