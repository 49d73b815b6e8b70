/*
 * Client-side F-Logic ontology that turns KAON2 Term arguments into transport TTerms with the
 * shared marshaller. It sends concept edits to the F-Logic ontology source taken from the
 * connection, and each call carries the current session. Adding and removing listeners updates a
 * size in the listener manager, and the server-side F-Logic event subscription is opened when that
 * size reaches 1 and closed when it reaches 0. Every public method synchronizes on the instance,
 * so listener bookkeeping and edits from different threads run one at a time.
 */
package com.galvaro.collab.client;

import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.api.flogic.FLogicOntologyListener;
import com.galvaro.api.flogic.exception.NoSuchConceptException;
import com.galvaro.collab.common.CollabFLogicOntologySource;
import com.galvaro.collab.transport.logic.TTerm;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

public class CollabFLogicOntology extends ClientConfig implements
        FLogicOntology {

    static final Logger logger = Logger.getLogger(CollabFLogicOntology.class);

    protected final CollabFLogicOntologySource flogicSource;

    public CollabFLogicOntology(final ConnectionProvider aContext,
            final OntologyDescriptor descriptor,
            final int accessMode) {

        super(aContext, descriptor, accessMode);

        // The F-Logic source is fetched from the provider's connection once, here, and kept for
        // every later call.
        final CollabKAON2Connection connection = aContext.getConnection();
        flogicSource = connection.getFlogicOntologySource();
    }

    /**
     * Subscribes to server-side F-Logic events when the first listener is added.
     */
    public synchronized void addFLogicOntologyListener(final FLogicOntologyListener l) {
        final ListenerManager lm = getListenerManager();
        // Subscription happens only when the returned size is 1, so further listeners reuse the
        // one server subscription; a KAON2Exception is wrapped in a RuntimeException because this
        // method declares no checked exceptions.
        final int size = lm.addFLogicListener(session, l);
        if (size == 1) {
            try {
                getManager().subscribeFLogicEvents(session.getOntologyId());
            } catch (final KAON2Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unsubscribes from server-side F-Logic events when the last listener is removed.
     */
    public synchronized void removeFLogicOntologyListener(final FLogicOntologyListener l) {
        final ListenerManager lm = getListenerManager();
        // Unsubscribes only when the returned size drops to 0, so removing a listener while others
        // remain sends nothing to the server.
        final int size = lm.removeFLogicListener(session, l);
        if (size == 0) {
            try {
                getManager().unsubscribeFLogicEvents(session.getOntologyId());
            } catch (final KAON2Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public synchronized void removeConcept(final Term concept,
            final boolean deleteInstances, final boolean deleteSubConcepts,
            final ProgressListener progressListener)
            throws KAON2Exception, InterruptedException {
        final TTerm tConcept = marshaller.marshall(concept);
        // Id 0 is sent when no progress listener is given; otherwise the id returned by
        // registering the listener with the listener manager goes with the request.
        int notificationId = 0;
        if (progressListener != null) {
            final ListenerManager lm = getListenerManager();
            notificationId = lm.addListener(progressListener);
        }
        flogicSource.removeConcept(session, tConcept, deleteInstances,
                deleteSubConcepts, notificationId);
    }

    public synchronized void cleanInstances(final Term concept,
            final boolean deleteSubConceptInstances,
            final ProgressListener progressListener)
            throws KAON2Exception, InterruptedException {
        final TTerm tConcept = marshaller.marshall(concept);
        // Same progress handling as removeConcept: 0 without a listener, else the id from
        // registering it.
        int notificationId = 0;
        if (progressListener != null) {
            final ListenerManager lm = getListenerManager();
            notificationId = lm.addListener(progressListener);
        }
        flogicSource.cleanInstances(session, tConcept,
                deleteSubConceptInstances, notificationId);
    }

    public synchronized void moveConcept(final Term concept, final Term oldSuperClass, final Term newSuperClass) throws KAON2Exception {
        // All three terms are marshalled separately and then sent together with the session in one
        // call.
        final TTerm tConcept = marshaller.marshall(concept);
        final TTerm tOldSuperClass = marshaller.marshall(oldSuperClass);
        final TTerm tNewSuperClass = marshaller.marshall(newSuperClass);
        flogicSource.moveConcept(session, tConcept, tOldSuperClass, tNewSuperClass);
    }


    public synchronized void removeConceptProperty(Term concept, Term property,
            boolean propagate) throws NoSuchConceptException, KAON2Exception,
            InterruptedException {

        // Both terms are marshalled before the call, and the propagate flag is passed through
        // unchanged.
        final TTerm c1 = marshaller.marshall(concept);
        final TTerm p1 = marshaller.marshall(property);

        flogicSource.removeConceptProperty(session, c1, p1, propagate);
    }
}
