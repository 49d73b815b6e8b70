/*
 * Presents one ontology of a collaboration-server session as a KAON2 ontology. Each query or
 * change marshals its arguments, calls the remote ontology source with this object's session, and
 * unmarshals the reply. The descriptor keeps the id, URIs, module, lock timeout and persistence
 * flag on the client. Ontology infos the server reports are turned into client objects through the
 * owning CollabConnection, which reuses the cached object for an id. Listener registration goes to
 * the session's ListenerManager: the server subscription is opened on the first listener and
 * closed when the count drops to zero. Requests, formatting and reasoners work on a read-only view
 * that is made on first use.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TOntologyInfo;
import com.galvaro.collab.transport.collab.TOntologySession;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology held by the collaboration server, as the client sees it: every operation is a
 * call on the server for the session of this ontology. The read-only view shares the session.
 */
public abstract class ClientConfig extends BaseOntology implements CollabOntology {

    // when set, the listener loops of this package stop after the first listener
    static boolean stopAfterFirst = false;

    /**
     * Supplies both the connection used by the constructor and the manager that caches client
     * objects and owns the listener manager.
     */
    protected final ConnectionProvider context;

    /**
     * Client-side record of this ontology; renameOntology and persist update it, so the getters
     * below answer without a server call.
     */
    private final OntologyDescriptor descriptor;

    /**
     * Created on first use by getReadOnlyView and guarded by that method's lock.
     */
    private ReadOnlyOntology readOnlyView;

    /**
     * The session sent with every call pairs the connection's session id with this ontology's id
     * and the given access mode; CollabConnection passes 0 for every object it creates.
     */
    protected ClientConfig(final ConnectionProvider context, final OntologyDescriptor descriptor, final int accessMode) {
        super(context.getConnection().getOntologySource(),
                new TOntologySession(context.getConnection().getSessionId(), descriptor.getOntologyId(), accessMode),
                context.getConnection().getMarshaller());
        this.context = context;
        this.descriptor = descriptor;
    }

    /**
     * Synchronized so that concurrent first calls make only one view, which requests, formatting
     * and reasoners then share.
     */
    protected synchronized ReadOnlyOntology getReadOnlyView() {
        if (readOnlyView == null)
            readOnlyView = new ReadOnlyOntology(this);
        return readOnlyView;
    }

    CollabConnection getManager() {
        return context.getManager();
    }

    protected ListenerManager getListenerManager() {
        return context.getManager().getListenerManager();
    }

    /**
     * The ontology id assigned by the server. It is also the key under which CollabConnection
     * caches this object and ListenerManager keeps its listeners.
     */
    @Override
    public int getHandleId() {
        return descriptor.getOntologyId();
    }

    @Override
    protected OntologyDescriptor getHandle() {
        return descriptor;
    }

    public Object accept(final KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public String getOntologyURI() {
        return descriptor.getOntologyUri();
    }

    public String getPhysicalURI() {
        return descriptor.getPhysicalUri();
    }

    public Term getModule() throws KAON2Exception {
        if (descriptor.getModule() == null)
            descriptor.setOntologyUri(descriptor.getOntologyUri());
        return descriptor.getModule();
    }

    public OntologyManager getOntologyManager() {
        return getManager();
    }

    /**
     * The marshaller sends an empty map as null.
     */
    public Map<String, Object> getParameters() {
        final Map<String, Object> parameters = marshaller.unmarshall(source.getParameters(session));
        // A null reply becomes a fresh HashMap, so callers can always iterate over the result or
        // add to it.
        return parameters == null ? new HashMap<String, Object>() : parameters;
    }

    public Set<Annotation> getAnnotations() throws KAON2Exception {
        // The reply unmarshals to an array; copying it into a HashSet gives a mutable set in which
        // duplicate annotations collapse.
        return new HashSet<Annotation>(Arrays.asList(marshaller.unmarshall(source.getAnnotations(session))));
    }

    public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
        return new CollabOntologyFormatting(getReadOnlyView());
    }

    public Set<Ontology> getImportedOntologies() {
        // The server reports ontology infos, and ontologiesOf turns each into the cached client
        // object, creating it on first sight.
        return getManager().ontologiesOf(source.getImportedOntologies(session));
    }

    public Set<Ontology> getAllImportedOntologies() {
        return getManager().ontologiesOf(source.getAllImportedOntologies(session));
    }

    public Ontology getDeclaringOntology(final Axiom axiom) throws KAON2Exception {
        // A null info means the server names no declaring ontology, and null is returned.
        // Otherwise the one-element array goes through ontologiesOf so the object is cached, and
        // the only element of the resulting set is taken.
        final TOntologyInfo info = source.getDeclaringOntology(session, marshaller.marshall(axiom));
        return info == null ? null : getManager().ontologiesOf(new TOntologyInfo[] { info }).iterator().next();
    }

    public void addToImports(final Ontology importedOntology) throws KAON2Exception {
        // Imports are sent by ontology URI, so only the URI of the argument reaches the server.
        source.addToImports(session, importedOntology.getOntologyURI());
    }

    public void removeFromImports(final Ontology importedOntology) throws KAON2Exception {
        source.removeFromImports(session, importedOntology.getOntologyURI());
    }

    public boolean containsAxiom(final Axiom axiom, final boolean includingImported) throws KAON2Exception {
        return source.containsAxiom(session, marshaller.marshall(axiom), includingImported);
    }

    public boolean containsEntity(final Entity entity, final boolean includingImported) throws KAON2Exception {
        return source.containsEntity(session, marshaller.marshall(entity), includingImported);
    }

    public boolean occursInAxioms(final Term term, final boolean includingImported) throws KAON2Exception {
        return source.occursInAxioms(session, marshaller.marshall(term), includingImported);
    }

    public Request<Axiom> createAxiomRequest() {
        return createAxiomRequest(Axiom.class);
    }

    public <E extends Axiom> Request<E> createAxiomRequest(final Class<E> type) {
        return new RequestImpl<E>(getReadOnlyView(), type);
    }

    public Request<Entity> createEntityRequest() {
        return createEntityRequest(Entity.class);
    }

    public <E extends Entity> Request<E> createEntityRequest(final Class<E> type) {
        return new RequestImpl<E>(getReadOnlyView(), type);
    }

    /**
     * Single-axiom changes reuse the batch path, so each add or remove is one applyChanges call.
     */
    public void addAxiom(final Axiom axiom) throws KAON2Exception {
        addAxioms(Collections.singletonList(axiom));
    }

    public void addAxioms(final Collection<Axiom> axioms) throws KAON2Exception {
        applyChanges(changes(axioms, OntologyChangeEvent.ChangeType.ADD));
    }

    public void removeAxiom(final Axiom axiom) throws KAON2Exception {
        removeAxioms(Collections.singletonList(axiom));
    }

    public void removeAxioms(final Collection<Axiom> axioms) throws KAON2Exception {
        applyChanges(changes(axioms, OntologyChangeEvent.ChangeType.REMOVE));
    }

    /**
     * Builds one event per axiom, all of the given type, in the collection's iteration order. For
     * axioms a and b with ADD the list is [ADD a, ADD b]. The list is fixed-size and backed by the
     * array.
     */
    private static List<OntologyChangeEvent> changes(final Collection<Axiom> axioms, final OntologyChangeEvent.ChangeType type) {
        final OntologyChangeEvent[] changes = new OntologyChangeEvent[axioms.size()];
        int i = 0;
        for (final Axiom axiom : axioms)
            changes[i++] = new OntologyChangeEvent(axiom, type);
        return Arrays.asList(changes);
    }

    public void applyChanges(final List<OntologyChangeEvent> changes) throws KAON2Exception {
        // The whole list is marshalled and sent in one remote call.
        source.applyChanges(session, marshaller.marshallChangeEvents(changes));
    }

    public void bulkAddFacts(final List<FactFormula> positiveFacts, final List<FactFormula> negativeFacts) throws KAON2Exception {
        // Positive and negative facts are marshalled separately and sent together in one call.
        source.bulkAddFacts(session, marshaller.marshall(positiveFacts), marshaller.marshall(negativeFacts));
    }

    public void bulkRemoveFacts(final List<FactFormula> positiveFacts, final List<FactFormula> negativeFacts) throws KAON2Exception {
        source.bulkRemoveFacts(session, marshaller.marshall(positiveFacts), marshaller.marshall(negativeFacts));
    }

    public void replaceTerm(final Term originalTerm, final Term replacementTerm, final ProgressListener progressListener) throws KAON2Exception {
        // A progress listener is registered to obtain a notification id. Ids start at 1, so 0
        // tells the server that no progress should be reported.
        final int notificationId = progressListener == null ? 0 : getListenerManager().addListener(progressListener);
        source.replaceTerm(session, marshaller.marshall(originalTerm), marshaller.marshall(replacementTerm), notificationId);
    }

    public boolean getDuplicateAxiomsThrowException() throws KAON2Exception {
        return source.getDuplicateAxiomsThrowException(session);
    }

    public long getLockTimeout() {
        return descriptor.getLockTimeout();
    }

    public boolean isPersistent() {
        return descriptor.isPersistent();
    }

    public void persist() throws KAON2Exception {
        source.persist(session);
        // The descriptor is marked persistent only after the server call returns; if that call
        // throws, the flag stays as it was.
        descriptor.setPersistent(true);
    }

    /**
     * Subscribes to the server's events of this ontology when the first listener is added.
     */
    public synchronized void addOntologyListener(final OntologyListener listener) {
        // The listener is stored before the server call, so it stays registered locally even if
        // subscribing fails. A count of 1 means this is the ontology's first listener. The
        // ListenerManager also starts its polling thread here.
        if (getListenerManager().addListener(session, listener) == 1) {
            try {
                getManager().source.addOntologyListener(session.getSessionId(), session.getOntologyId());
            } catch (final KAON2Exception e) {
                // The method declares no checked exception, so the server's failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unsubscribes when the last listener is removed.
     */
    public synchronized void removeOntologyListener(final OntologyListener listener) {
        // A count of 0 also results when the ontology had no listener list at all.
        if (getListenerManager().removeListener(session, listener) == 0) {
            try {
                getManager().source.removeOntologyListener(session.getSessionId(), session.getOntologyId());
            } catch (final KAON2Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void suspendNotifications() {
        // While suspended, events of this ontology are queued by the ListenerManager instead of
        // being delivered.
        getListenerManager().suspend(session);
    }

    public void resumeNotifications() {
        // Delivers the queued events in arrival order, then returns to direct delivery.
        getListenerManager().resume(session);
    }

    public Reasoner createReasoner() throws KAON2Exception {
        // The reasoner is made for the session of the read-only view, which that view shares with
        // this ontology.
        final ReadOnlyOntology ontology = getReadOnlyView();
        return new RemoteReasoner(ontology, source.createReasoner(ontology.session));
    }

    public FLogicConceptHierarchy getFLogicConceptHierarchy(final boolean ascending) throws KAON2Exception, InterruptedException {
        // The server's hierarchy data is wrapped together with this ontology and the marshaller.
        return new LogicConceptHierarchyImpl(marshaller, this, false, source.getFLogicConceptHierarchy(session, ascending));
    }

    /**
     * The following methods are not offered by the server.
     */

    public void evaluate(final CollabQuery query, final QueryParameters parameters, final long maxResults) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void startSession() throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void endSession() throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void register(final CollabQuery query) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void unregister(final CollabQuery query) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public boolean isConsistent() {
        throw new UnsupportedOperationException();
    }

    public void refresh() throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void addRules(final List<Rule> rules, final List<Term> facts, final List<String> prefixes, final boolean replace, final boolean timestamp) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }
}
