/*
 * Abstract base that hands an ontology source, session and marshaller, or another instance's
 * context through the copy constructor, up to CollabOntologyContext, and makes subclasses supply a
 * handle id, a descriptor and a listener manager.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

abstract class BaseOntology extends CollabOntologyContext implements
        CollabOntology {

    protected BaseOntology(final CollabOntologySource source,
            final TOntologySession session, final Marshaller marshaller) {

        super(source, session, marshaller);
    }

    protected BaseOntology(final BaseOntology src) {
        super(src);
    }

    protected abstract int getHandleId();

    protected abstract OntologyDescriptor getHandle();

    protected abstract ListenerManager getListenerManager();
}
