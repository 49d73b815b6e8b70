package com.galvaro.collab.server;

import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.apibase.reasoner.OntoBrokerQuery;
import com.galvaro.apibase.reasoner.OntoBrokerReasoner;
import com.galvaro.collab.common.CollabFLogicOntologySource;
import com.galvaro.collab.common.CollabOntologyManager;
import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TCondition;
import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TMultipleValuesCondition;
import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TOntologyInfo;
import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.collab.TParsedQuery;
import com.galvaro.collab.transport.collab.TPollingResults;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.TQueryParams;
import com.galvaro.collab.transport.collab.TRequest;
import com.galvaro.collab.transport.collab.event.TEvent;
import com.galvaro.collab.transport.collab.event.TUpdatedOntologyEvent;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TVariable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Stands in for the collaboration server, a separate program that is not part of this source.
 * It serves the session interfaces CollabOntologyManager, CollabOntologySource and
 * CollabFLogicOntologySource by Spring RMI remoting on a registry port of this machine, under
 * the names of the interfaces, as the client looks them up. Their content is kept in a local
 * ontology manager of the engine, made from the given settings. Only the operations below are
 * served; the others fail with UnsupportedOperationException. Any user may sign in. F-Logic
 * queries are answered by the local ontology's reasoner and handed out page by page; the query
 * parameters (window, sorting) are not applied.
 */
public class CollabServer implements InvocationHandler {

    private final OntologyManager manager;

    private final Marshaller marshaller = new Marshaller(KAON2Manager.factory(), true);

    private final List<RmiServiceExporter> exporters = new ArrayList<RmiServiceExporter>();

    private final Map<Integer, Ontology> ontologies = new HashMap<Integer, Ontology>();

    /** the tuples of a query page */
    private static final int PAGE_SIZE = 10;

    private final Map<Long, Reasoner> reasoners = new HashMap<Long, Reasoner>();

    private final Map<Long, Cursor> cursors = new HashMap<Long, Cursor>();

    /** an open query and the number of its tuples handed out */
    private static class Cursor {
        final Query query;

        int position;

        Cursor(final Query query) {
            this.query = query;
        }
    }

    /** sessions and, for each, the ontologies it listens to and its pending events */
    private final Map<Long, Set<Integer>> subscriptions = new HashMap<Long, Set<Integer>>();

    private final Map<Long, LinkedList<TEvent>> pendingEvents = new HashMap<Long, LinkedList<TEvent>>();

    private long lastSessionId = 0;

    private int lastOntologyId = 0;

    private long lastEventNo = 0;

    private long lastReasonerId = 0;

    private long lastCursorId = 0;

    public CollabServer(final Properties settings, final int port) throws Exception {
        manager = KAON2Manager.newOntologyManager(settings);
        for (final Class<?> service : new Class<?>[] { CollabOntologyManager.class, CollabOntologySource.class, CollabFLogicOntologySource.class }) {
            final RmiServiceExporter exporter = new RmiServiceExporter();
            exporter.setRegistryPort(port);
            exporter.setServiceName(service.getSimpleName());
            exporter.setServiceInterface(service);
            exporter.setService(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, this));
            exporter.afterPropertiesSet();
            exporters.add(exporter);
        }
    }

    /**
     * Runs a served operation: the public method of this class with the same name and
     * parameters.
     */
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        final Method served;
        try {
            served = CollabServer.class.getMethod(method.getName(), method.getParameterTypes());
        } catch (final NoSuchMethodException e) {
            throw new UnsupportedOperationException(method.getName());
        }
        try {
            return served.invoke(this, args);
        } catch (final InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public void close() throws Exception {
        for (final RmiServiceExporter exporter : exporters)
            exporter.destroy();
        manager.close();
    }

    private TOntologyInfo info(final Ontology ontology) {
        for (final Map.Entry<Integer, Ontology> entry : ontologies.entrySet())
            if (entry.getValue() == ontology)
                return info(entry.getKey(), ontology);
        ontologies.put(++lastOntologyId, ontology);
        return info(lastOntologyId, ontology);
    }

    private static TOntologyInfo info(final int id, final Ontology ontology) {
        return new TOntologyInfo(id, ontology.getOntologyURI(), ontology.getPhysicalURI(), null, false, 0, false,
                ontology instanceof FLogicOntology ? TOntologyInfo.TOntologyLanguage.F_LOGIC : TOntologyInfo.TOntologyLanguage.OWL);
    }

    /**
     * The marshaller sends an empty map as null.
     */
    private Map<String, Object> parameters(final TKeyValuePair[] parameters) {
        final Map<String, Object> result = marshaller.unmarshall(parameters);
        return result == null ? new HashMap<String, Object>() : result;
    }

    private Ontology ontology(final TOntologySession session) {
        return ontologies.get(session.getOntologyId());
    }

    // CollabOntologyManager

    public synchronized long openSession(final String username, final String password, final byte[] hashedPassword) {
        subscriptions.put(++lastSessionId, new HashSet<Integer>());
        pendingEvents.put(lastSessionId, new LinkedList<TEvent>());
        return lastSessionId;
    }

    public synchronized void close(final long sessionId) {
        subscriptions.remove(sessionId);
        pendingEvents.remove(sessionId);
    }

    public synchronized TOntologyInfo createOntology(final long sessionId, final String ontologyURI, final TKeyValuePair[] parameters) throws KAON2Exception {
        return info(manager.createOntology(ontologyURI, parameters(parameters)));
    }

    public synchronized TOntologyInfo[] openOntology(final long sessionId, final String uri, final TKeyValuePair[] parameters, final int mode)
            throws KAON2Exception, InterruptedException {
        Ontology ontology = manager.getOntology(uri);
        if (ontology == null)
            ontology = manager.openOntology(uri, parameters(parameters));
        final List<TOntologyInfo> result = new ArrayList<TOntologyInfo>();
        result.add(info(ontology));
        for (final Ontology imported : ontology.getAllImportedOntologies())
            result.add(info(imported));
        return result.toArray(new TOntologyInfo[result.size()]);
    }

    public synchronized TOntologyInfo[] getOntologies(final long sessionId) {
        final List<TOntologyInfo> result = new ArrayList<TOntologyInfo>();
        for (final Ontology ontology : manager.getOntologies())
            result.add(info(ontology));
        return result.toArray(new TOntologyInfo[result.size()]);
    }

    public synchronized void addOntologyListener(final long sessionId, final int ontologyId) {
        subscriptions.get(sessionId).add(ontologyId);
    }

    public synchronized void removeOntologyListener(final long sessionId, final int ontologyId) {
        subscriptions.get(sessionId).remove(ontologyId);
    }

    public synchronized TPollingResults pollEvents(final long sessionId, final int maxEvents) {
        final TPollingResults results = new TPollingResults();
        final LinkedList<TEvent> pending = pendingEvents.get(sessionId);
        while (pending != null && !pending.isEmpty() && results.getEvents().size() < maxEvents)
            results.add(pending.removeFirst());
        return results;
    }

    // CollabOntologySource

    /**
     * Applies the changes to the local ontology and tells every session listening to it.
     */
    public void applyChanges(final TOntologySession session, final TOntologyChangeData[] changes) throws KAON2Exception {
        final Ontology ontology;
        synchronized (this) {
            ontology = ontology(session);
        }
        ontology.applyChanges(marshaller.unmarshall(changes));
        synchronized (this) {
            for (final Map.Entry<Long, Set<Integer>> subscription : subscriptions.entrySet()) {
                if (subscription.getValue().contains(session.getOntologyId())) {
                    final TEvent event = new TUpdatedOntologyEvent(session.getOntologyId(), session.getOntologyId(), changes, new TEntity[0], new TEntity[0]);
                    event.setSequentialNo(++lastEventNo);
                    event.setServerInherentTime(System.currentTimeMillis());
                    pendingEvents.get(subscription.getKey()).add(event);
                }
            }
        }
    }

    public boolean containsAxiom(final TOntologySession session, final TAxiom axiom, final boolean importClosure) throws KAON2Exception {
        return ontology(session).containsAxiom(marshaller.unmarshall(axiom), importClosure);
    }

    public Object[] getRequestResults(final TOntologySession session, final TRequest request) throws KAON2Exception {
        final Set<?> found;
        if (request.isAllOntologies())
            found = request(session, request).getAll(request.getFromIndex(), request.getToIndex());
        else
            found = request(session, request).get(request.getFromIndex(), request.getToIndex());
        final Object[] result = new Object[found.size()];
        int i = 0;
        for (final Object element : found)
            result[i++] = element instanceof Axiom ? marshaller.marshall((Axiom) element) : marshaller.marshall((Entity) element);
        return result;
    }

    public int getRequestResultsSize(final TOntologySession session, final TRequest request) throws KAON2Exception {
        return request.isAllOntologies() ? request(session, request).sizeAll() : request(session, request).size();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Request<?> request(final TOntologySession session, final TRequest request) throws KAON2Exception {
        final Class<?> type;
        try {
            type = Class.forName(request.getClassName());
        } catch (final ClassNotFoundException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
        final Request<?> result = Axiom.class.isAssignableFrom(type) ? ontology(session).createAxiomRequest((Class) type)
                : ontology(session).createEntityRequest((Class) type);
        for (final TCondition condition : request.getConditions()) {
            if (condition instanceof TMultipleValuesCondition) {
                final Object[] values = marshaller.unmarshall((Object[]) condition.getValue());
                if (condition.getIndex() == null)
                    result.setConditionMultipleValues(condition.getConditionName(), values);
                else
                    result.setConditionMultipleValues(condition.getConditionName(), condition.getIndex(), values);
            } else if (condition.getIndex() == null)
                result.setCondition(condition.getConditionName(), marshaller.unmarshall(condition.getValue()));
            else
                result.setCondition(condition.getConditionName(), condition.getIndex(), marshaller.unmarshall(condition.getValue()));
        }
        return result;
    }

    // reasoning

    public synchronized long createReasoner(final TOntologySession session) throws KAON2Exception {
        reasoners.put(++lastReasonerId, ontology(session).createReasoner());
        return lastReasonerId;
    }

    public synchronized void disposeReasoner(final TOntologySession session, final long reasonerId) {
        reasoners.remove(reasonerId).dispose();
    }

    private synchronized OntoBrokerReasoner reasoner(final long reasonerId) {
        return (OntoBrokerReasoner) reasoners.get(reasonerId);
    }

    private synchronized Cursor cursor(final long cursorId) {
        return cursors.get(cursorId);
    }

    /**
     * Parses the query as the local reasoner does: the client gets its formula and answer variables.
     */
    public TParsedQuery parseQuery(final TOntologySession session, final long reasonerId, final TNamespaces namespaces, final String queryText)
            throws KAON2Exception {
        final OntoBrokerQuery query = (OntoBrokerQuery) reasoner(reasonerId).createQuery(marshaller.unmarshall(namespaces), queryText);
        return new TParsedQuery(marshaller.marshall(query.getQueryFormula()), null, marshaller.marshall(query.getDistinguishedVariables()), null, null,
                new TOntologyChangeData[0]);
    }

    public TDataPage openQuery(final TOntologySession session, final long reasonerId, final TFormula query, final TVariable[] answerVariables,
            final TFactFormula[] conceptSignature, final TOntologyChangeData[] dataRequests, final TQueryParams parameters,
            final TQueryAnnotations annotations) throws KAON2Exception, InterruptedException {
        // the marshaller sends no variables as null
        final Variable[] variables = answerVariables == null ? new Variable[0] : marshaller.unmarshall(answerVariables);
        final Query local = new OntoBrokerQuery(reasoner(reasonerId), new Formula[] { marshaller.unmarshall(query) }, variables,
                marshaller.unmarshall(dataRequests));
        local.open();
        final long cursorId;
        synchronized (this) {
            cursorId = ++lastCursorId;
            cursors.put(cursorId, new Cursor(local));
        }
        return getNextDataPage(session, cursorId);
    }

    public TDataPage getNextDataPage(final TOntologySession session, final long cursorId) throws KAON2Exception, InterruptedException {
        final Cursor cursor = cursor(cursorId);
        final List<Object> data = new ArrayList<Object>();
        while (data.size() < PAGE_SIZE && !cursor.query.afterLast()) {
            data.add(marshaller.marshall((Term[]) cursor.query.tupleBuffer()));
            cursor.query.next();
        }
        final int start = cursor.position;
        cursor.position += data.size();
        return new TDataPage(cursorId, start, data.toArray(), !cursor.query.afterLast(), cursorId, -1);
    }

    public void closeQuery(final TOntologySession session, final long cursorId) throws KAON2Exception {
        cursor(cursorId).query.close();
    }

    public void disposeQuery(final TOntologySession session, final long cursorId) throws KAON2Exception {
        final Cursor cursor;
        synchronized (this) {
            cursor = cursors.remove(cursorId);
        }
        cursor.query.dispose();
    }
}
