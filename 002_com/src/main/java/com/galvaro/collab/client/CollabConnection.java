/*
 * Acts as the KAON2 ontology manager of one session on a collaboration server, forwarding each
 * call with the session id to the server's manager service. Ontologies the server reports become
 * ClientConfig objects cached by ontology id: F-Logic ones as CollabFLogicOntology, all others as
 * ReasonerOntology. Lookups by URI or module search only this cache. The ontologies and the shared
 * ListenerManager read the marshaller, source and connection id directly from the package-private
 * fields. Closing or deleting ontologies drops them from the cache once the server call returns,
 * and close stops polling before it ends the server session.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologyManager;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The ontology manager of one session on a collaboration server. It keeps one client object per
 * ontology the session has opened or created.
 */
public class CollabConnection implements ClientOntologyManager, ConnectionProvider {

    final Marshaller marshaller;

    final CollabOntologyManager source;

    /**
     * The session id from the server, sent with each manager call and used in the name of the
     * polling thread.
     */
    final long connectionId;

    private final CollabKAON2Connection connection;

    private final ListenerManager listenerManager;

    /**
     * Cache of client objects keyed by server ontology id; every access happens under this
     * object's lock.
     */
    private final Map<Integer, ClientConfig> ontologies = new HashMap<Integer, ClientConfig>();

    /**
     * A non-empty list means the connection is subscribed to the server's manager events.
     */
    private final List<OntologyManagerListener> managerListeners = new ArrayList<OntologyManagerListener>();

    /**
     * Set to false once by close, so later close calls do nothing.
     */
    private boolean open = true;

    CollabConnection(final CollabKAON2Connection connection) {
        this.connection = connection;
        this.marshaller = connection.getMarshaller();
        this.source = connection.getOntologyManagerSource();
        this.connectionId = connection.getSessionId();
        this.listenerManager = new ListenerManager(this);
    }

    public CollabKAON2Connection getConnection() {
        return connection;
    }

    public CollabConnection getManager() {
        return this;
    }

    ListenerManager getListenerManager() {
        return listenerManager;
    }

    /**
     * The client object of an ontology the server reported, made on first sight.
     */
    synchronized ClientConfig ontologyFor(final TOntologyInfo info) {
        // An id keeps one object for as long as it stays cached. Repeated reports of the same
        // ontology therefore return the same instance, together with its listeners and read-only
        // view.
        ClientConfig ontology = ontologies.get(info.getOntologyId());
        if (ontology == null) {
            final OntologyDescriptor descriptor = new OntologyDescriptor(connectionId, info);
            // The language reported by the server picks the class, and every object made here gets
            // access mode 0.
            if (info.getOntologyLanguage() == TOntologyInfo.TOntologyLanguage.F_LOGIC)
                ontology = new CollabFLogicOntology(this, descriptor, 0);
            else
                ontology = new ReasonerOntology(this, descriptor, 0);
            ontologies.put(info.getOntologyId(), ontology);
        }
        return ontology;
    }

    synchronized ClientConfig ontologyById(final int ontologyId) {
        return ontologies.get(ontologyId);
    }

    /**
     * Not synchronized itself, because each ontologyFor call takes the lock separately. Duplicate
     * infos collapse into one element.
     */
    Set<Ontology> ontologiesOf(final TOntologyInfo[] infos) {
        final Set<Ontology> result = new HashSet<Ontology>();
        for (final TOntologyInfo info : infos)
            result.add(ontologyFor(info));
        return result;
    }

    /**
     * Only client objects of this package can be passed; any other Ontology fails the cast.
     */
    private int[] idsOf(final Set<Ontology> ontologySet) {
        final int[] ids = new int[ontologySet.size()];
        int i = 0;
        for (final Ontology ontology : ontologySet)
            ids[i++] = ((ClientConfig) ontology).getHandleId();
        return ids;
    }

    public Object getParameter(final String name) throws KAON2Exception {
        return marshaller.unmarshall(source.getParameter(connectionId, name));
    }

    public OntologyResolver getOntologyResolver() {
        return new OntologyAccessResolver(this, new ConstructorAccessTag());
    }

    public synchronized Set<Ontology> getOntologies() {
        // Returns a copy, so the caller can iterate over it while ontologies are opened or closed.
        return new HashSet<Ontology>(ontologies.values());
    }

    public synchronized Set<String> getOntologyURIs() {
        final Set<String> result = new HashSet<String>();
        for (final ClientConfig ontology : ontologies.values())
            result.add(ontology.getOntologyURI());
        return result;
    }

    public Set<String> getAvailableOntologyURIs() throws KAON2Exception {
        return source.getAvailableOntologyURIs(connectionId);
    }

    /**
     * Linear search of the cache. An ontology not opened in this session gives null even if the
     * server holds it.
     */
    public synchronized Ontology getOntology(final String ontologyURI) {
        for (final ClientConfig ontology : ontologies.values())
            if (ontology.getOntologyURI().equals(ontologyURI))
                return ontology;
        return null;
    }

    public synchronized Ontology getOntology(final Term module) {
        try {
            // getModule can throw a checked exception that this method cannot declare, so the
            // exception is wrapped.
            for (final ClientConfig ontology : ontologies.values())
                if (ontology.getModule().equals(module))
                    return ontology;
        } catch (final KAON2Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    public Ontology createOntology(final String ontologyURI, final Map<String, Object> parameters) throws KAON2Exception {
        // The new ontology is placed in the cache before it is returned.
        return ontologyFor(source.createOntology(connectionId, ontologyURI, marshaller.marshall(parameters)));
    }

    /**
     * The server answers with the opened ontology first, followed by the ontologies it imports.
     */
    public Ontology openOntology(final String ontologyURI, final Map<String, Object> parameters) throws KAON2Exception, InterruptedException {
        final TOntologyInfo[] infos = source.openOntology(connectionId, ontologyURI, marshaller.marshall(parameters), 0);
        // All infos are cached first, so the client also knows the imported ontologies. infos[0]
        // then returns the already cached object, which requires a non-empty reply.
        ontologiesOf(infos);
        return ontologyFor(infos[0]);
    }

    public void renameOntology(final Ontology ontology, final String newOntologyURI) throws KAON2Exception {
        final ClientConfig clientOntology = (ClientConfig) ontology;
        source.renameOntology(connectionId, clientOntology.getHandleId(), newOntologyURI);
        // The local URI changes only after the server has accepted the rename.
        clientOntology.getHandle().setOntologyUri(newOntologyURI);
    }

    public void closeOntologies(final Set<Ontology> ontologySet) throws KAON2Exception {
        source.closeOntologies(connectionId, idsOf(ontologySet));
        // The ontologies are dropped from the cache only after the server call returns; if the
        // call throws, they stay cached.
        forget(ontologySet);
    }

    public void deleteOntologies(final Set<Ontology> ontologySet) throws KAON2Exception {
        source.deleteOntologies(connectionId, idsOf(ontologySet));
        forget(ontologySet);
    }

    /**
     * Removal is by id; ids that are not cached are ignored.
     */
    private synchronized void forget(final Set<Ontology> ontologySet) {
        for (final Ontology ontology : ontologySet)
            ontologies.remove(((ClientConfig) ontology).getHandleId());
    }

    /**
     * Subscribes to the server's manager events when the first listener is added.
     */
    public synchronized void addOntologyManagerListener(final OntologyManagerListener listener) {
        // Duplicate listeners are kept as separate entries, so each one must be removed
        // separately.
        managerListeners.add(listener);
        if (managerListeners.size() == 1) {
            try {
                source.addOntologyManagerListener(connectionId);
            } catch (final KAON2Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public synchronized void removeOntologyManagerListener(final OntologyManagerListener listener) {
        // Unsubscribes only when the listener was actually present and was the last one.
        if (managerListeners.remove(listener) && managerListeners.isEmpty()) {
            try {
                source.removeOntologyManagerListener(connectionId);
            } catch (final KAON2Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    void subscribeFLogicEvents(final int ontologyId) throws KAON2Exception {
        source.addFLogicOntologyListener(connectionId, ontologyId);
    }

    void unsubscribeFLogicEvents(final int ontologyId) throws KAON2Exception {
        source.removeFLogicOntologyListener(connectionId, ontologyId);
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() throws KAON2Exception {
        // Runs only once, because later calls find open false. The poller is stopped first, so the
        // polling thread exits at its next loop check.
        if (open) {
            open = false;
            listenerManager.stop();
            source.close(connectionId);
        }
    }
}
