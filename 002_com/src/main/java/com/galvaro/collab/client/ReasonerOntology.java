/*
 * Ontology client whose createReasoner asks the source for a reasoner id bound to the read-only
 * view's session and returns a ReasoningServicesReasoner that holds that view and id.
 */
package com.galvaro.collab.client;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

public class ReasonerOntology extends ClientConfig {

    static final Logger logger = Logger.getLogger(ReasonerOntology.class);

    public ReasonerOntology(final ConnectionProvider aContext,
            final OntologyDescriptor descriptor,
            final int accessMode) {

        super(aContext, descriptor, accessMode);
    }

    /**
     * Creates a server-side reasoner and wraps it on the client.
     */
    @Override
    public synchronized Reasoner createReasoner() throws KAON2Exception {

        final ReadOnlyOntology ontology = getReadOnlyView();
        // The view's session goes to the server call, and the returned id ties the client wrapper
        // to the server-side reasoner.
        final long reasonerId = source.createReasoner(ontology.session);
        return new ReasoningServicesReasoner(ontology, reasonerId);
    }
}
