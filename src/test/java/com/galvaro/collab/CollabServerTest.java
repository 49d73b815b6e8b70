/*
 * Exercises the collaboration layer end to end. Each test gets a CollabServer on a free local port
 * and two KAON2 managers connected to it as clients, so a change made through one session can be
 * checked from the other. The tests cover sharing an ontology with change notification, a remote
 * query whose answers fill more than one page together with a parse error, a client subsumption
 * hierarchy built from transport objects, and variable lookup in a transported literal.
 */
package com.galvaro.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.collab.client.ClientOntologyManager;
import com.galvaro.collab.client.CollabClient;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.server.CollabServer;
import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.logic.TLiteral;
import com.galvaro.collab.transport.logic.TPredicateSymbol;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

public class CollabServerTest {

    /** Keeps the changes of every update it is told of. */
    static class UpdateListener implements OntologyListener {
        /**
         * A blocking queue lets the test thread wait, with a timeout, for an update that arrives
         * through the client.
         */
        final BlockingQueue<List<OntologyChangeEvent>> updates = new LinkedBlockingQueue<List<OntologyChangeEvent>>();

        /**
         * Only this callback records anything; all other notifications are ignored.
         */
        public void ontologyUpdated(Ontology o, Ontology n, List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
            updates.add(changes);
        }

        public void ontologyAnnotationUpdated(Ontology o, Ontology n, OntologyChangeEvent.ChangeType t, Annotation a) {
        }

        public void ontologyImportUpdated(Ontology o, Ontology n, OntologyChangeEvent.ChangeType t, String uri) {
        }

        public void ontologyChangedDrastically(Ontology o) {
        }

        public void ontologyClosed(Ontology o) {
        }

        public void ontologyAllAxiomsRemoved(Ontology o, Ontology n) {
        }

        public void ontologyBulkUpdated(Ontology o, Ontology n, BulkChangeEvent e) {
        }

        public void ontologyTermReplaced(Ontology o, Ontology n, Term t, Term r) {
        }
    }

    private CollabServer server;

    /** two sessions of the server */
    private OntologyManager first, second;

    @Before
    public void connect() throws Exception {
        final int port;
        // Binding port 0 picks a free port; the socket is closed by try-with-resources before the
        // server is given that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new CollabServer(new Properties(), port);
        final Properties settings = new Properties();
        // the setting that makes KAON2Manager connect to a server is read under a hidden name,
        // which is empty here
        settings.setProperty("", "collab");
        settings.setProperty(CollabClient.HOST_KEY, "localhost");
        settings.setProperty(CollabClient.PORT_KEY, Integer.toString(port));
        // Two managers built from the same settings are two separate sessions on the same server.
        first = KAON2Manager.newOntologyManager(settings);
        second = KAON2Manager.newOntologyManager(settings);
    }

    @After
    public void disconnect() throws Exception {
        // The client sessions are closed before the server they talk to.
        first.close();
        second.close();
        server.close();
    }

    @Test
    public void twoSessionsShareARemoteOntology() throws Exception {
        // Confirms that the settings made KAON2Manager return the client manager.
        assertTrue(first instanceof ClientOntologyManager);

        final String uri = "http://example.org/shared";
        final Ontology mine = first.createOntology(uri, new HashMap<String, Object>());
        // The second session opens, by URI, the ontology that the first session created.
        final Ontology theirs = second.openOntology(uri, new HashMap<String, Object>());
        final UpdateListener listener = new UpdateListener();
        theirs.addOntologyListener(listener);

        final KAON2Factory f = KAON2Manager.factory();
        // a fact of the ontology's module, as the ontology's requests give it back
        final Axiom fact = f.literal(f.constant(uri), true, f.predicateSymbol("http://example.org/shared#likes", 2), new Term[] { f.constant("ann"), f.constant("tea") });
        // Added through the first session, the fact must then be visible through the second, both
        // by containsAxiom and in a full axiom request.
        mine.addAxiom(fact);

        assertTrue(theirs.containsAxiom(fact, false));
        assertTrue(theirs.createAxiomRequest().get().contains(fact));
        // poll returns null after 10 seconds without an update, and assertNotNull then fails.
        final List<OntologyChangeEvent> changes = listener.updates.poll(10, TimeUnit.SECONDS);
        assertNotNull(changes);
        assertEquals(fact, changes.get(0).getAxiom());
        assertEquals(OntologyChangeEvent.ChangeType.ADD, changes.get(0).getChangeType());
    }

    @Test
    public void theRemoteReasonerAnswersAQueryPageByPage() throws Exception {
        final String uri = "http://example.org/family";
        final Ontology mine = first.createOntology(uri, new HashMap<String, Object>());
        final KAON2Factory f = KAON2Manager.factory();
        final PredicateSymbol parent = f.predicateSymbol("parent", 2), ancestor = f.predicateSymbol("ancestor", 2);
        final Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        // Five parent facts link a to f; every ordered pair along the chain is an ancestor pair,
        // 5+4+3+2+1 = 15 answers.
        final String[] chain = { "a", "b", "c", "d", "e", "f" };
        for (int i = 1; i < chain.length; i++)
            mine.addAxiom(f.literal(true, parent, f.constant(chain[i - 1]), f.constant(chain[i])));
        mine.addAxiom(f.rule(f.literal(true, ancestor, x, y), new Formula[] { f.literal(true, parent, x, y) }));
        mine.addAxiom(f.rule(f.literal(true, ancestor, x, z), new Formula[] { f.literal(true, parent, x, y), f.literal(true, ancestor, y, z) }));

        final Reasoner reasoner = second.openOntology(uri, new HashMap<String, Object>()).createReasoner();
        // more answers than one page holds
        final Query query = reasoner.createQuery(new Namespaces(), "?- ancestor(?X,?Y).");
        final Set<List<Object>> answers = new HashSet<List<Object>>();
        query.open();
        while (!query.afterLast()) {
            // The buffer's contents are copied so that a stored answer stays as it was read, and
            // add returning false flags an answer repeated across pages.
            assertTrue(answers.add(new ArrayList<Object>(Arrays.asList(query.tupleBuffer()))));
            query.next();
        }
        query.close();
        assertEquals(15, answers.size());
        assertTrue(answers.contains(Arrays.<Object> asList(f.constant("a"), f.constant("f"))));
        try {
            // The query text breaks off after the comma, so parsing must fail with a message that
            // gives a line and column.
            reasoner.createQuery(new Namespaces(), "?- ancestor(?X,.");
            fail("a malformed query is parsed");
        } catch (final KAON2Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 1, column"));
        }
        reasoner.dispose();
    }

    @Test
    public void aSubsumptionHierarchyCountsANodeOfEquivalentClassesOnce() throws Exception {
        // the server stand-in serves no hierarchy; the client's hierarchy is made of the transported one
        final TOWLClass[] classes = { new TOWLClass("http://example.org#A"), new TOWLClass("http://example.org#B"), new TOWLClass("http://example.org#C") };
        // Two nodes over three classes; the first node groups classes 0 and 1.
        final List<TSubsumptionHierarchy.TOWLNode> nodes = Arrays.asList(new TSubsumptionHierarchy.TOWLNode(new int[] { 0, 1 }, new int[0], new int[] { 2 }),
                new TSubsumptionHierarchy.TOWLNode(new int[] { 2 }, new int[] { 0 }, new int[0]));
        // The implementation class is reached by reflection with setAccessible, because its
        // constructor is not public to this test.
        final Constructor<?> make = Class.forName("com.galvaro.collab.client.SubsumptionHierarchyImpl").getDeclaredConstructor(Marshaller.class, TSubsumptionHierarchy.class);
        make.setAccessible(true);
        final SubsumptionHierarchy hierarchy = (SubsumptionHierarchy) make.newInstance(new Marshaller(KAON2Manager.factory(), false), new TSubsumptionHierarchy(classes, nodes));
        // size and toArray both count nodes, so the three classes give two entries.
        assertEquals(2, hierarchy.size());
        assertEquals(2, hierarchy.toArray().length);
    }

    @Test
    public void aTransportedLiteralContainsItsVariableArgument() {
        final TLiteral literal = new TLiteral(true, new TPredicateSymbol("likes", 2), new TVariable("X"), new TConstant("tea"));
        // The variable searched for is a new TVariable with the same name, so containsVariable
        // must match by value, not by identity.
        assertTrue(literal.containsVariable(new TVariable("X")));
    }
}
