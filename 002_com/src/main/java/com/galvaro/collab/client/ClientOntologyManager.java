package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.OntologyManager;

/**
 * An ontology manager whose ontologies are held by a collaboration server.
 */
public interface ClientOntologyManager extends OntologyManager {
}
