/*
 * Creates an in-memory ontology through OwlOntologyManager for each test and checks it by adding
 * axioms in one batch, asking what it contains, replacing terms and removing axioms. A Recorder
 * attached as listener keeps each change list, the added and removed entities gathered over all
 * notifications, and each replaced pair; the other callbacks do nothing. Two tests reach the
 * engine behind OntologyHandle for imports and descriptions, and the last one uses TokenLock
 * directly across two threads.
 */
package org.semanticweb.kaon2.apicore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Assert;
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
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The in-memory ontology of the OWL ontology manager: axioms are added, found, renamed and removed, and the
 * listeners hear of it.
 */
public class InMemoryOntologyTest {

    protected static final String NS = "http://example.org/zoo#";

    protected final KAON2Factory factory = KAON2Manager.factory();
    protected final OWLClass animal = factory.owlClass(NS + "Animal");
    protected final OWLClass dog = factory.owlClass(NS + "Dog");
    protected final OWLClass cat = factory.owlClass(NS + "Cat");
    protected final Individual rex = factory.individual(NS + "rex");
    protected final Individual fido = factory.individual(NS + "fido");

    /** Records what the ontology tells its listeners. */
    protected static class Recorder implements OntologyListener {
        /**
         * One inner list per notification, so a batch of three axioms shows up as one list of
         * three events.
         */
        final List<List<OntologyChangeEvent>> changes = new ArrayList<List<OntologyChangeEvent>>();
        /**
         * Entities from all notifications are gathered into one set, so the tests can check
         * membership without caring which notification carried them.
         */
        final Set<Entity> added = new HashSet<Entity>();
        final Set<Entity> removed = new HashSet<Entity>();
        /**
         * Each pair holds the replaced term first and the replacing term second.
         */
        final List<Term[]> replaced = new ArrayList<Term[]>();

        public void ontologyUpdated(Ontology oldOntology, Ontology newOntology, List<OntologyChangeEvent> changeList, Set<Entity> addedEntities, Set<Entity> removedEntities) {
            changes.add(changeList);
            added.addAll(addedEntities);
            removed.addAll(removedEntities);
        }

        public void ontologyTermReplaced(Ontology oldOntology, Ontology newOntology, Term replacedTerm, Term replacingTerm) {
            replaced.add(new Term[] { replacedTerm, replacingTerm });
        }

        public void ontologyAnnotationUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
        }

        public void ontologyImportUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, String uri) {
        }

        public void ontologyChangedDrastically(Ontology changedOntology) {
        }

        public void ontologyClosed(Ontology closedOntology) {
        }

        public void ontologyAllAxiomsRemoved(Ontology oldOntology, Ontology newOntology) {
        }

        public void ontologyBulkUpdated(Ontology oldOntology, Ontology newOntology, BulkChangeEvent event) {
        }
    }

    protected Ontology createOntology() throws KAON2Exception {
        OwlOntologyManager manager = new OwlOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://example.org/zoo", null);
        // The manager must return the same ontology object when asked by its URI.
        Assert.assertSame(ontology, manager.getOntology("http://example.org/zoo"));
        return ontology;
    }

    @Test
    public void addQueryAndRenameTerms() throws KAON2Exception {
        Ontology ontology = createOntology();
        Recorder recorder = new Recorder();
        ontology.addOntologyListener(recorder);

        PredicateSymbol owner = factory.predicateSymbol(NS + "owner", 2);
        Literal fact = factory.literal(true, owner, new Term[] { rex, factory.constant("Ann") });
        Axiom hierarchy = factory.subClassOf(dog, animal);
        Axiom membership = factory.classMember(dog, rex);
        // All three axioms go in one call, which the assertions below expect to arrive as a single
        // notification.
        ontology.addAxioms(Arrays.asList(hierarchy, membership, fact));

        Assert.assertEquals(1, recorder.changes.size());
        Assert.assertEquals(3, recorder.changes.get(0).size());
        Assert.assertTrue(recorder.added.containsAll(Arrays.asList(dog, animal, rex)));
        Assert.assertTrue(ontology.containsAxiom(hierarchy, false));
        Assert.assertTrue(ontology.containsAxiom(membership, false));
        Assert.assertTrue(ontology.containsAxiom(fact, false));
        Assert.assertTrue(ontology.containsEntity(rex, false));
        Assert.assertFalse(ontology.containsAxiom(factory.subClassOf(animal, dog), false));

        // rex appears in the membership and the owner fact, so both are rewritten with fido; the
        // subclass axiom does not mention rex and stays as it was.
        ontology.replaceTerm(rex, fido, null);

        Assert.assertEquals(1, recorder.replaced.size());
        Assert.assertEquals(rex, recorder.replaced.get(0)[0]);
        Assert.assertEquals(fido, recorder.replaced.get(0)[1]);
        Assert.assertTrue(ontology.containsAxiom(factory.classMember(dog, fido), false));
        Assert.assertFalse(ontology.containsAxiom(membership, false));
        Assert.assertTrue(ontology.containsAxiom(factory.literal(true, owner, new Term[] { fido, factory.constant("Ann") }), false));
        Assert.assertFalse(ontology.containsAxiom(fact, false));
        Assert.assertTrue(ontology.containsEntity(fido, false));
        Assert.assertFalse(ontology.containsEntity(rex, false));
        Assert.assertTrue(ontology.containsAxiom(hierarchy, false));
    }

    @Test
    public void renamingATermInAQueryKeepsItsAnswerVariables() throws KAON2Exception {
        Ontology ontology = createOntology();
        PredicateSymbol owner = factory.predicateSymbol(NS + "owner", 2);
        Variable x = factory.variable("X");
        // The query's body mentions rex and its answer variable is X.
        QueryDefinition query = factory.queryDefinition(factory.literal(true, owner, new Term[] { rex, x }), x);
        ontology.addAxioms(Arrays.asList((Axiom) query));

        // After the rename the query must have fido in its body and still answer X.
        ontology.replaceTerm(rex, fido, null);

        Assert.assertTrue(ontology.containsAxiom(factory.queryDefinition(factory.literal(true, owner, new Term[] { fido, x }), x), false));
        Assert.assertFalse(ontology.containsAxiom(query, false));
    }

    @Test
    public void removingAnAxiomDropsOnlyTheEntitiesNoOtherAxiomUses() throws KAON2Exception {
        Ontology ontology = createOntology();
        ontology.addAxioms(Arrays.asList((Axiom) factory.classMember(dog, rex), factory.classMember(cat, rex)));
        Recorder recorder = new Recorder();
        // The listener is attached only after the axioms are added, so added must stay empty.
        ontology.addOntologyListener(recorder);

        // dog is used only by this membership and is dropped; rex is still used by the cat
        // membership and stays.
        ontology.removeAxiom(factory.classMember(dog, rex));

        Assert.assertEquals(new HashSet<Entity>(Arrays.asList(dog)), recorder.removed);
        Assert.assertTrue(recorder.added.isEmpty());
        Assert.assertFalse(ontology.containsEntity(dog, false));
        Assert.assertTrue(ontology.containsEntity(rex, false));
        Assert.assertTrue(ontology.containsAxiom(factory.classMember(cat, rex), false));
    }

    @Test
    public void duplicateAndMissingAxiomsAreRefused() throws KAON2Exception {
        Ontology ontology = createOntology();
        Axiom membership = factory.classMember(dog, rex);
        try {
            // The same axiom twice in one batch is refused, and afterwards the ontology does not
            // hold it at all, so no part of the batch is kept.
            ontology.addAxioms(Arrays.asList(membership, membership));
            Assert.fail("an axiom added twice in one change was accepted");
        } catch (KAON2Exception expected) {
        }
        Assert.assertFalse(ontology.containsAxiom(membership, false));
        try {
            // Removing an axiom the ontology does not hold must throw.
            ontology.removeAxiom(membership);
            Assert.fail("an axiom that is not in the ontology was removed");
        } catch (KAON2Exception expected) {
        }
    }

    @Test
    public void askingForAnImportKeepsIt() throws KAON2Exception {
        // The cast to OntologyHandle gives access to the engine, where imports are read and
        // changed directly.
        OntologyEngine engine = ((OntologyHandle) createOntology()).getEngine();
        engine.addImport("http://example.org/pets");

        Assert.assertTrue(engine.hasImport("http://example.org/pets"));
        Assert.assertEquals(Collections.singleton("http://example.org/pets"), engine.getImportURIs());
        engine.removeImport("http://example.org/pets");
        Assert.assertTrue(engine.getImportURIs().isEmpty());
    }

    @Test
    public void theDescriptionsLeftAfterTheFirstIsRemovedAreStillListed() throws KAON2Exception {
        Ontology ontology = createOntology();
        // Each axiom uses a different description: the intersection for rex and the union for
        // fido.
        Axiom both = factory.classMember(factory.objectAnd(dog, cat), rex);
        Axiom either = factory.classMember(factory.objectOr(dog, cat), fido);
        ontology.addAxioms(Arrays.asList(both, either));

        ontology.removeAxiom(both);

        // After both is removed, only the union remains listed.
        Assert.assertEquals(Collections.singleton(factory.objectOr(dog, cat)), ((OntologyHandle) ontology).getEngine().getDescriptions());
    }

    @Test
    public void aTimedLockRequestWaitsUntilTheHolderReleases() throws Exception {
        final TokenLock lock = new TokenLock();
        final FlaggedRandomId writer = new FlaggedRandomId(false, false);
        // The writer holds the lock from the start; -1 is passed as it stands.
        lock.acquire(writer, -1);
        Thread releaser = new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                lock.release(writer);
            }
        };
        releaser.start();
        FlaggedRandomId reader = new FlaggedRandomId(true, false);
        // The reader asks while the writer still holds the lock, and must get it once the releaser
        // lets go, within the 10000 given.
        lock.acquire(reader, 10000);
        // join ensures the releaser has finished before the reader gives the lock back.
        releaser.join();
        lock.release(reader);
    }
}
