/*
 * Holds per-ontology listener lists for one CollabConnection and runs a daemon thread that polls
 * the server's manager service for the session's events. An event whose ontology has notifications
 * suspended is queued. Otherwise it is dispatched to a copy of that ontology's OntologyListeners,
 * and updated and bulk-updated events are unmarshalled first. The counts returned when listeners
 * are added or removed let callers subscribe on the server at the first listener and unsubscribe
 * at the last. Polling ends when stop clears the thread reference, when the server reports
 * shutdown, or on any error.
 */
package com.galvaro.collab.client;

import com.galvaro.api.flogic.FLogicOntologyListener;
import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.collab.TPollingResults;
import com.galvaro.collab.transport.collab.event.TBulkUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TEvent;
import com.galvaro.collab.transport.collab.event.TUpdatedOntologyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Keeps the listeners of the ontologies of one session and hands them the server's events.
 * While a listener is registered, a thread polls the server for events; events of an ontology
 * whose notifications are suspended wait until they are resumed.
 */
class ListenerManager implements Runnable {
    static final Logger logger = Logger.getLogger(ListenerManager.class);

    // pause between two polls, in milliseconds
    private static final long POLL_INTERVAL = 200;

    /**
     * The limit sent with each poll request.
     */
    private static final int MAX_EVENTS = 100;

    private final CollabConnection connection;

    /**
     * Listener lists keyed by ontology id; an id has an entry only while its list is non-empty.
     */
    private final Map<Integer, List<OntologyListener>> listeners = new HashMap<Integer, List<OntologyListener>>();

    private final Map<Integer, List<FLogicOntologyListener>> flogicListeners = new HashMap<Integer, List<FLogicOntologyListener>>();

    /**
     * Keyed by the ids handed out by addListener(ProgressListener).
     */
    private final Map<Integer, ProgressListener> progressListeners = new HashMap<Integer, ProgressListener>();

    /**
     * An entry, even an empty list, marks the ontology as suspended; the list holds the events
     * held back, in arrival order.
     */
    private final Map<Integer, List<TEvent>> suspended = new HashMap<Integer, List<TEvent>>();

    /**
     * The last id handed out; the first one is 1.
     */
    private int lastProgressId = 0;

    /**
     * The thread allowed to poll; a thread keeps polling only while this field refers to it.
     */
    private Thread poller;

    ListenerManager(final CollabConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns the list's size after adding, so 1 means the ontology's first listener.
     */
    private static <L> int add(final Map<Integer, List<L>> map, final int ontologyId, final L listener) {
        List<L> list = map.get(ontologyId);
        if (list == null)
            map.put(ontologyId, list = new ArrayList<L>());
        list.add(listener);
        return list.size();
    }

    /**
     * Returns the size left after removing, or 0 when the ontology has no list. Removing the last
     * listener drops the map entry.
     */
    private static <L> int remove(final Map<Integer, List<L>> map, final int ontologyId, final L listener) {
        final List<L> list = map.get(ontologyId);
        if (list == null)
            return 0;
        list.remove(listener);
        if (list.isEmpty())
            map.remove(ontologyId);
        return list.size();
    }

    synchronized int addListener(final TOntologySession session, final OntologyListener listener) {
        // Polling starts before the listener is stored, and both steps happen under this object's
        // lock.
        startPolling();
        return add(listeners, session.getOntologyId(), listener);
    }

    synchronized int removeListener(final TOntologySession session, final OntologyListener listener) {
        return remove(listeners, session.getOntologyId(), listener);
    }

    synchronized int addFLogicListener(final TOntologySession session, final FLogicOntologyListener listener) {
        startPolling();
        return add(flogicListeners, session.getOntologyId(), listener);
    }

    synchronized int removeFLogicListener(final TOntologySession session, final FLogicOntologyListener listener) {
        return remove(flogicListeners, session.getOntologyId(), listener);
    }

    /**
     * @return the id under which the server reports the progress of an operation
     */
    synchronized int addListener(final ProgressListener listener) {
        // Pre-increment makes the first id 1, leaving 0 free as the no-listener value.
        progressListeners.put(++lastProgressId, listener);
        return lastProgressId;
    }

    synchronized void removeListener(final int progressId) {
        progressListeners.remove(progressId);
    }

    synchronized void suspend(final TOntologySession session) {
        // Suspending twice keeps the events already queued.
        if (!suspended.containsKey(session.getOntologyId()))
            suspended.put(session.getOntologyId(), new ArrayList<TEvent>());
    }

    synchronized void resume(final TOntologySession session) {
        // Held events are dispatched while this lock is held. The poller therefore waits in
        // deliver and cannot pass newer events of this ontology in between.
        final List<TEvent> held = suspended.remove(session.getOntologyId());
        if (held != null)
            for (final TEvent event : held)
                dispatch(event);
    }

    /**
     * Called only from synchronized methods, so one start makes at most one thread, and after stop
     * the next listener starts a fresh thread. The daemon flag keeps the thread from holding the
     * JVM open.
     */
    private void startPolling() {
        if (poller == null) {
            poller = new Thread(this, "collab events " + connection.connectionId);
            poller.setDaemon(true);
            poller.start();
        }
    }

    synchronized void stop() {
        // The running thread sees at its next loop check that it is no longer the poller and
        // exits; a poll or sleep already in progress still completes.
        poller = null;
    }

    public void run() {
        while (isPolling()) {
            try {
                final TPollingResults results = connection.source.pollEvents(connection.connectionId, MAX_EVENTS);
                for (final TEvent event : results.getEvents())
                    deliver(event);
                // After a shutdown report the loop still sleeps once before the loop check ends
                // it.
                if (results.isShutdown())
                    stop();
                // Waits POLL_INTERVAL (200 ms) between polls; an interrupt during the wait ends
                // polling.
                Thread.sleep(POLL_INTERVAL);
            } catch (final InterruptedException e) {
                stop();
            } catch (final KAON2Exception e) {
                logger.error(e.getMessage(), e);
                stop();
            } catch (final RuntimeException e) {
                logger.error(e.getMessage(), e);
                stop();
            }
        }
    }

    /**
     * Comparing with the current thread lets an earlier stopped thread exit even after a newer
     * poller has been started.
     */
    private synchronized boolean isPolling() {
        return poller == Thread.currentThread();
    }

    private void deliver(final TEvent event) {
        // Only the suspension check needs the lock. On this path the listener callbacks run after
        // the lock is released.
        synchronized (this) {
            final List<TEvent> held = suspended.get(event.getOntologyId());
            if (held != null) {
                held.add(event);
                return;
            }
        }
        dispatch(event);
    }

    private void dispatch(final TEvent event) {
        final List<OntologyListener> targets;
        synchronized (this) {
            // Events of an ontology without listeners are dropped.
            final List<OntologyListener> registered = listeners.get(event.getOntologyId());
            if (registered == null)
                return;
            // A copy is taken so that listeners can be added or removed during the callbacks.
            targets = new ArrayList<OntologyListener>(registered);
        }
        // Looked up by id in the connection's cache; the result is null if that id is no longer
        // cached.
        final ClientConfig ontology = connection.ontologyById(event.getOntologyId());
        final OntologyListenerDispatcher dispatcher = new OntologyListenerDispatcher(targets);
        // Only updated and bulk-updated events are passed on; any other event type reaches no
        // listener.
        if (event instanceof TUpdatedOntologyEvent) {
            final TUpdatedOntologyEvent updated = (TUpdatedOntologyEvent) event;
            dispatcher.ontologyUpdated(ontology, connection.ontologyById(updated.getSourceOntologyId()),
                    connection.marshaller.unmarshall(updated.getChanges()), entities(updated.getAdded()), entities(updated.getRemoved()));
        } else if (event instanceof TBulkUpdatedOntologyEvent) {
            final TBulkUpdatedOntologyEvent bulk = (TBulkUpdatedOntologyEvent) event;
            dispatcher.ontologyBulkUpdated(ontology, connection.ontologyById(bulk.getSourceOntologyId()),
                    connection.marshaller.unmarshall(bulk.getChange()));
        }
    }

    private Set<Entity> entities(final TEntity[] tEntities) {
        final Set<Entity> result = new HashSet<Entity>();
        // A null array yields an empty set.
        if (tEntities != null)
            for (final TEntity entity : tEntities)
                result.add((Entity) connection.marshaller.unmarshall((Object) entity));
        return result;
    }
}
