/*
 * Opens a fresh ontology manager and ontology before each test, seeds it with parent(a, b), and
 * takes the transaction manager from the manager core. The listener built by adding inserts
 * parent(c, d) in execute and may then throw. Its committed and rolledBack callbacks append to
 * outcomes, which each test compares as a string to see how the transaction ended. Some tests
 * drive a long transaction step by step with beginWith, enter, leave, commitWith and end instead
 * of runTransaction.
 */
package com.galvaro.internalapi.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

import com.galvaro.apibase.OntoBrokerOntologyManagerCore;

/**
 * Runs long transactions on an F-Logic ontology: their changes stay when they
 * commit and are undone when they fail or are canceled.
 */
public class TransactionManagerTest {

    private final KAON2Factory f = KAON2Manager.factory();

    private final PredicateSymbol parent = f.predicateSymbol("parent", 2);

    private OntologyManager manager;

    private Ontology ontology;

    private TransactionManager transactions;

    /** what the listener heard: "committed" or "rolledBack" */
    private final List<String> outcomes = new ArrayList<String>();

    /**
     * Static, so it keeps counting across test instances and each session gets a distinct id.
     */
    private static long nextSession = 1;

    private final SessionAware session = new SessionAware() {
        // The id is fixed when the session object is created.
        private final long id = nextSession++;

        public long getSessionId() {
            return id;
        }
    };

    private Literal parent(String first, String second) {
        return f.literal(true, parent, f.constant(first), f.constant(second));
    }

    /** adds parent(c,d), then fails if asked to */
    private TransactionListener adding(final boolean fail) {
        return new TransactionListener() {
            public void execute(Ontology target, ProgressMonitor monitor) throws KAON2Exception {
                target.addAxiom(parent("c", "d"));
                // The change must already be visible inside the transaction, before any failure is
                // thrown.
                Assert.assertTrue(target.containsAxiom(parent("c", "d"), false));
                if (fail) {
                    throw new KAON2Exception("the transaction fails");
                }
            }

            public void committed(Ontology target) {
                outcomes.add("committed");
            }

            public void rolledBack(Ontology target) {
                outcomes.add("rolledBack");
            }
        };
    }

    @Before
    public void openOntology() throws Exception {
        manager = KAON2Manager.newOntologyManager(new Properties());
        ontology = manager.createOntology("http://test/transactions", new HashMap<String, Object>());
        ontology.addAxiom(parent("a", "b"));
        // The cast expects the manager created above to be the core implementation that owns a
        // transaction manager.
        transactions = ((OntoBrokerOntologyManagerCore) manager).getTransactionManager();
    }

    @After
    public void closeManager() throws Exception {
        manager.close();
    }

    @Test
    public void aCommittedTransactionKeepsItsChanges() throws Exception {
        // No progress monitor is given; 1000 is passed as it stands.
        transactions.runTransaction(session, ontology, adding(false), null, 1000);
        Assert.assertTrue(ontology.containsAxiom(parent("c", "d"), false));
        Assert.assertTrue(ontology.containsAxiom(parent("a", "b"), false));
        Assert.assertEquals("[committed]", outcomes.toString());
    }

    @Test
    public void aFailedTransactionIsRolledBack() throws Exception {
        try {
            transactions.runTransaction(session, ontology, adding(true), null, 1000);
            // Reached only if runTransaction returns normally after execute has thrown.
            Assert.fail("the failure of the transaction is passed on");
        } catch (KAON2Exception expected) {
        }
        // parent(c, d) is undone, while parent(a, b), added before the transaction, stays.
        Assert.assertFalse(ontology.containsAxiom(parent("c", "d"), false));
        Assert.assertTrue(ontology.containsAxiom(parent("a", "b"), false));
        Assert.assertEquals("[rolledBack]", outcomes.toString());
    }

    @Test
    public void aCanceledTransactionIsRolledBack() throws Exception {
        final boolean[] done = new boolean[1];
        // The monitor reports cancellation on every call; done records whether the manager called
        // done on it.
        ProgressMonitor canceled = new ProgressMonitor() {
            public void beginTask(String name, int totalWork) {
            }

            public void done() {
                done[0] = true;
            }

            public boolean isCanceled() {
                return true;
            }
        };
        // No exception is expected from a canceled run, but its change must be rolled back and
        // done called.
        transactions.runTransaction(session, ontology, adding(false), canceled, 1000);
        Assert.assertFalse(ontology.containsAxiom(parent("c", "d"), false));
        Assert.assertEquals("[rolledBack]", outcomes.toString());
        Assert.assertTrue(done[0]);
    }

    @Test
    public void theOntologyIsFreeAgainAfterARolledBackTransaction() throws Exception {
        try {
            // The failed first run must leave the ontology free, or the second run below could not
            // commit.
            transactions.runTransaction(session, ontology, adding(true), null, 1000);
        } catch (KAON2Exception expected) {
        }
        transactions.runTransaction(session, ontology, adding(false), null, 1000);
        Assert.assertTrue(ontology.containsAxiom(parent("c", "d"), false));
        Assert.assertEquals("[rolledBack, committed]", outcomes.toString());
    }

    @Test
    public void aLongTransactionCommitsWhenTheSessionSaysSo() throws Exception {
        TransactionListener listener = adding(false);
        transactions.beginWith(session, ontology, listener);
        // the thread of the session works inside its transaction between enter and leave
        Assert.assertTrue(transactions.enter(session));
        try {
            ontology.addAxiom(parent("c", "d"));
        } finally {
            // leave runs in finally, so the session leaves even if addAxiom throws.
            transactions.leave(session);
        }
        transactions.commitWith(session, ontology, listener);
        Assert.assertTrue(ontology.containsAxiom(parent("c", "d"), false));
        Assert.assertEquals("[committed]", outcomes.toString());
    }

    @Test
    public void changesAfterTheOntologyLeftTheTransactionStay() throws Exception {
        transactions.beginWith(session, ontology, adding(false));
        // end takes the ontology out of the transaction, so the change made after it must survive
        // the reset below.
        transactions.end(session, ontology);
        ontology.addAxiom(parent("e", "f"));
        // undoes and ends the open transaction
        transactions.reset();
        Assert.assertTrue(ontology.containsAxiom(parent("e", "f"), false));
    }

    @Test
    public void aReadRefusedInDebugModeLeavesTheOntologyFreeForATransaction() throws Exception {
        // The flag is static and shared; the finally block turns it off again so later tests run
        // normally.
        TransactionManager.debugMode = true;
        try {
            // A lock request with a timeout of 100 on the ontology's context, expected to be
            // refused while the flag is on.
            TransactionManager.toContext(ontology).acquireLock(new FlaggedRandomId(true, false), 100);
            Assert.fail("in debug mode a read lock is not granted");
        } catch (KAON2Exception expected) {
        } finally {
            TransactionManager.debugMode = false;
        }
        // The refused request must not leave the ontology locked, so the transaction still
        // commits.
        transactions.runTransaction(session, ontology, adding(false), null, 1000);
        Assert.assertEquals("[committed]", outcomes.toString());
    }
}
