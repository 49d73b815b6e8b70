package com.galvaro.collab.client;

/**
 * Parameters of a query evaluated on a collaboration ontology.
 */
public interface QueryParameters {
}
