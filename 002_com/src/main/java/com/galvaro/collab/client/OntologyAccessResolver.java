/*
 * Resolves ontology access by marshalling the parameter and option maps into key-value arrays. It
 * passes them, with the base URI and the connection's id, to the connection's source and returns
 * the source's answer.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TKeyValuePair;

import java.util.Map;

import org.semanticweb.kaon2.api.OntologyResolver;

class OntologyAccessResolver implements OntologyResolver {
    final CollabConnection outer;

    private OntologyAccessResolver(CollabConnection outer) {
        this.outer=outer;
    }

    public String resolveOntologyAccess(String baseURI, Map<String, Object> parameters, Map<String, Object> options) {
        TKeyValuePair[] tParameters = outer.marshaller.marshall(parameters);
        TKeyValuePair[] tOptions = outer.marshaller.marshall(options);

        return outer.source.resolveOntologyAccess(outer.connectionId, baseURI, tParameters, tOptions);
    }

    /**
     * The tag argument serves only to select this package-visible constructor.
     */
    OntologyAccessResolver(CollabConnection outer, ConstructorAccessTag tag) {
        this(outer);
    }
}
