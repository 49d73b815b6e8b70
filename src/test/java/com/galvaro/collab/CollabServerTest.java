package com.galvaro.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.collab.client.ClientOntologyManager;
import com.galvaro.collab.client.CollabClient;
import com.galvaro.collab.server.CollabServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public class CollabServerTest {

    /** Keeps the changes of every update it is told of. */
    static class UpdateListener implements OntologyListener {
        final BlockingQueue<List<OntologyChangeEvent>> updates = new LinkedBlockingQueue<List<OntologyChangeEvent>>();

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

    @Test
    public void twoSessionsShareARemoteOntology() throws Exception {
        final int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final CollabServer server = new CollabServer(new Properties(), port);
        try {
            final Properties settings = new Properties();
            // the setting that makes KAON2Manager connect to a server is read under a hidden name,
            // which is empty here
            settings.setProperty("", "collab");
            settings.setProperty(CollabClient.HOST_KEY, "localhost");
            settings.setProperty(CollabClient.PORT_KEY, Integer.toString(port));
            final OntologyManager first = KAON2Manager.newOntologyManager(settings);
            final OntologyManager second = KAON2Manager.newOntologyManager(settings);
            assertTrue(first instanceof ClientOntologyManager);

            final String uri = "http://example.org/shared";
            final Ontology mine = first.createOntology(uri, new HashMap<String, Object>());
            final Ontology theirs = second.openOntology(uri, new HashMap<String, Object>());
            final UpdateListener listener = new UpdateListener();
            theirs.addOntologyListener(listener);

            final KAON2Factory f = KAON2Manager.factory();
            // a fact of the ontology's module, as the ontology's requests give it back
            final Axiom fact = f.literal(f.constant(uri), true, f.predicateSymbol("http://example.org/shared#likes", 2), new Term[] { f.constant("ann"), f.constant("tea") });
            mine.addAxiom(fact);

            assertTrue(theirs.containsAxiom(fact, false));
            assertTrue(theirs.createAxiomRequest().get().contains(fact));
            final List<OntologyChangeEvent> changes = listener.updates.poll(10, TimeUnit.SECONDS);
            assertNotNull(changes);
            assertEquals(fact, changes.get(0).getAxiom());
            assertEquals(OntologyChangeEvent.ChangeType.ADD, changes.get(0).getChangeType());
            first.close();
            second.close();
        } finally {
            server.close();
        }
    }
}
