package org.semanticweb.kaon2.api;

import java.util.Map;

/**
 * Resolves the URI of an ontology to the physical URI it can be read from.
 */
public interface OntologyResolver {
	/**
	 * @param ontologyURI the logical URI of the ontology
	 * @param ontologyParameters receives the parameters for opening the ontology
	 * @param requestParameters the parameters of the request, or null
	 * @return the physical URI
	 */
	String resolveOntologyAccess(String ontologyURI, Map<String,Object> ontologyParameters, Map<String,Object> requestParameters);
}
