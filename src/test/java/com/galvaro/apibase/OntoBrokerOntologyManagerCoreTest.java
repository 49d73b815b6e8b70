/*
 * Runs the KAON2 API against the manager that KAON2Manager.newOntologyManager returns for empty
 * properties. It checks answers of recursive, negated, comparison and implication rules, ontology
 * handling by URI with imports, renaming and deletion, and several helper classes of the program
 * directly. Most tests build a fresh manager, add facts and rules, open a query through a
 * reasoner, compare the collected answers with an expected set, and close the manager. The last
 * test swaps a private map inside MemoryEDB by reflection to make two threads race on the first
 * facts of a new predicate.
 */
package com.galvaro.apibase;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.apibase.formatting.AxiomCanonicalizer;
import com.galvaro.apibase.formatting.AxiomFormattingTable;
import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.reasoner.TermComparator;
import com.galvaro.config.Config;
import com.galvaro.extensionalDB.MemoryEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.rewriter.InternalLogicConverter;
import com.galvaro.utils.SimpleList;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * Opens an F-Logic ontology manager the way the program does and answers a
 * query over facts and rules of an ontology.
 */
public class OntoBrokerOntologyManagerCoreTest {

    /**
     * Factory and symbols shared by the tests; parent and ancestor are both binary.
     */
    private final KAON2Factory f = KAON2Manager.factory();

    private final PredicateSymbol parent = f.predicateSymbol("parent", 2);

    private final PredicateSymbol ancestor = f.predicateSymbol("ancestor", 2);

    private final Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");

    /** @return the answers of the query, each as the list of its terms */
    private static Set<List<Object>> answers(Query query) throws Exception {
        // Walks the query from open until afterLast and wraps each tupleBuffer as a list; the set
        // makes the comparison ignore answer order and repeats.
        Set<List<Object>> result = new HashSet<List<Object>>();
        query.open();
        while (!query.afterLast()) {
            result.add(Arrays.asList(query.tupleBuffer()));
            query.next();
        }
        query.close();
        return result;
    }

    private List<Object> pair(String first, String second) {
        // One expected answer of a binary query, as two constants in argument order.
        return Arrays.<Object> asList(f.constant(first), f.constant(second));
    }

    private Ontology familyOntology(OntologyManager manager) throws KAON2Exception {
        // Holds parent(a,b) and parent(b,c), a base rule ancestor(X,Y) from parent(X,Y), and a
        // recursive rule that chains parent(X,Y) with ancestor(Y,Z).
        Ontology ontology = manager.createOntology("http://test/family", new HashMap<String, Object>());
        ontology.addAxiom(f.literal(true, parent, f.constant("a"), f.constant("b")));
        ontology.addAxiom(f.literal(true, parent, f.constant("b"), f.constant("c")));
        ontology.addAxiom(f.rule(f.literal(true, ancestor, x, y), new Formula[] { f.literal(true, parent, x, y) }));
        ontology.addAxiom(f.rule(f.literal(true, ancestor, x, z),
                new Formula[] { f.literal(true, parent, x, y), f.literal(true, ancestor, y, z) }));
        return ontology;
    }

    @Test
    public void derivesTheAnswerOfARecursiveRule() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        // Confirms that empty properties give the program's own manager class.
        Assert.assertTrue(manager instanceof OntoBrokerOntologyManagerCore);
        Ontology ontology = familyOntology(manager);
        // a stored fact of the derived predicate is an answer and derives further
        ontology.addAxiom(f.literal(true, ancestor, f.constant("c"), f.constant("d")));
        Query query = ontology.createReasoner().createQuery(new Namespaces(), "?- ancestor(?X,?Y).");
        // Base rule: (a,b) and (b,c). Recursive rule: parent(b,c) with the stored ancestor(c,d)
        // gives (b,d), parent(a,b) with ancestor(b,c) gives (a,c), and parent(a,b) with
        // ancestor(b,d) gives (a,d). That makes six answers.
        Set<List<Object>> expected = new HashSet<List<Object>>();
        expected.add(pair("a", "b"));
        expected.add(pair("b", "c"));
        expected.add(pair("a", "c"));
        expected.add(pair("c", "d"));
        expected.add(pair("b", "d"));
        expected.add(pair("a", "d"));
        Assert.assertEquals(expected, answers(query));
        manager.close();
    }

    @Test
    public void removedFactsNoLongerDerive() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = familyOntology(manager);
        // Only parent(a,b) is left, so the recursive rule has nothing to chain, and the rules
        // still keep ancestor among the entities.
        ontology.removeAxiom(f.literal(true, parent, f.constant("b"), f.constant("c")));
        // the predicates of the facts and of the rules are the entities of the ontology
        Assert.assertTrue(ontology.createEntityRequest(PredicateSymbol.class).get()
                .containsAll(Arrays.asList(parent, ancestor)));
        Query query = ontology.createReasoner().createQuery(new Namespaces(), "?- ancestor(?X,?Y).");
        Set<List<Object>> expected = new HashSet<List<Object>>();
        // The only remaining answer is ancestor(a,b), from the base rule.
        expected.add(pair("a", "b"));
        Assert.assertEquals(expected, answers(query));
        manager.close();
    }

    @Test
    public void negatedLiteralsHoldWhenNothingMatches() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = familyOntology(manager);
        // X=a, Y=b fails because parent(b,c) matches the negated literal; X=b, Y=c holds because
        // no parent(c,…) exists. That gives exactly one answer.
        Query query = ontology.createReasoner().createQuery(new Namespaces(),
                "?- parent(?X,?Y) AND NOT parent(?Y,?Z).");
        Set<List<Object>> answers = answers(query);
        Assert.assertEquals(1, answers.size());
        // Only the first two terms, the X and Y bindings, are compared, so anything the answer
        // holds after them does not matter.
        Assert.assertEquals(pair("b", "c"), answers.iterator().next().subList(0, 2));
        manager.close();
    }

    @Test
    public void managesTheOntologiesByURI() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = familyOntology(manager);
        // A second createOntology with a URI already in use must throw KAON2Exception.
        try {
            manager.createOntology("http://test/family", new HashMap<String, Object>());
            Assert.fail("an ontology URI is used twice");
        } catch (KAON2Exception expected) {
        }
        // each ontology of the manager sees only its own facts; deleting one removes them
        Ontology farm = manager.createOntology("http://test/farm", new HashMap<String, Object>());
        // A fact added to farm must be visible there and not in the family ontology, which still
        // has its own two parent facts.
        Literal calf = f.literal(true, parent, f.constant("cow"), f.constant("calf"));
        farm.addAxiom(calf);
        Assert.assertTrue(farm.containsAxiom(calf, false));
        Assert.assertFalse(ontology.containsAxiom(calf, false));
        Assert.assertEquals(2, ontology.createAxiomRequest(Literal.class).setCondition("predicate", parent).get().size());
        Assert.assertEquals(2, answers(ontology.createReasoner().createQuery(new Namespaces(), "?- parent(?X,?Y).")).size());
        // ... and only its own rules
        farm.addAxioms(f.axioms("q(?X) :- p(?X). p(b).", new Namespaces()));
        ontology.addAxioms(f.axioms("p(a).", new Namespaces()));
        Assert.assertTrue(answers(ontology.createReasoner().createQuery(new Namespaces(), "?- q(?X).")).isEmpty());
        // an ontology that imports another answers with the imported rules and facts too
        ontology.addToImports(farm);
        Set<List<Object>> expected = new HashSet<List<Object>>();
        expected.add(Arrays.<Object> asList(f.constant("a")));
        expected.add(Arrays.<Object> asList(f.constant("b")));
        Assert.assertEquals(expected, answers(ontology.createReasoner().createQuery(new Namespaces(), "?- q(?X).")));
        // Deleting farm and creating it again under the same URI must give an empty ontology
        // without the old fact.
        manager.deleteOntologies(Collections.singleton(farm));
        farm = manager.createOntology("http://test/farm", new HashMap<String, Object>());
        Assert.assertFalse(farm.containsAxiom(calf, false));
        // After renaming, the old URI finds nothing and the new URI returns the same object.
        manager.renameOntology(ontology, "http://test/kin");
        Assert.assertNull(manager.getOntology("http://test/family"));
        Assert.assertSame(ontology, manager.getOntology("http://test/kin"));
        Set<Ontology> deleted = new HashSet<Ontology>();
        deleted.add(ontology);
        deleted.add(farm);
        // Deleting the remaining two ontologies leaves the manager with none.
        manager.deleteOntologies(deleted);
        Assert.assertTrue(manager.getOntologies().isEmpty());
        manager.close();
    }

    @Test
    public void answersOverFLogicTextWithComparisonsAndStratifiedNegation() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test/ages", new HashMap<String, Object>());
        // old: only a is over 50 (70). childless: a and b are the first argument of a parent fact,
        // so only c. youngAndChildless: c is childless and not old (8), so the answer is c alone.
        ontology.addAxioms(f.axioms("person(a). person(b). person(c). age(a,70). age(b,40). age(c,8). "
                + "parent(a,b). parent(b,c). "
                + "old(?X) :- age(?X,?A) AND ?A > 50. "
                + "childless(?X) :- person(?X) AND NOT parent(?X,?Y). "
                + "youngAndChildless(?X) :- childless(?X) AND NOT old(?X).", new Namespaces()));
        Query old = ontology.createReasoner().createQuery(new Namespaces(), "?- old(?X).");
        Set<List<Object>> expected = new HashSet<List<Object>>();
        expected.add(Arrays.<Object> asList(f.constant("a")));
        Assert.assertEquals(expected, answers(old));
        Query young = ontology.createReasoner().createQuery(new Namespaces(), "?- youngAndChildless(?X).");
        expected.clear();
        expected.add(Arrays.<Object> asList(f.constant("c")));
        Assert.assertEquals(expected, answers(young));
        manager.close();
    }

    @Test
    public void answersNegationOverBoundVariablesThroughTheDatalogEngine() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test/kin", new HashMap<String, Object>());
        // hasChild holds for a and b, childless only for c. The only parent chain is a→b→c, and b
        // is not childless, so grandparent gives just a.
        ontology.addAxioms(f.axioms("person(a). person(b). person(c). parent(a,b). parent(b,c). "
                + "hasChild(?X) :- parent(?X,?Y). childless(?X) :- person(?X) AND NOT hasChild(?X). "
                + "grandparent(?X) :- parent(?X,?Y) AND parent(?Y,?Z) AND NOT childless(?Y).", new Namespaces()));
        Query query = ontology.createReasoner().createQuery(new Namespaces(), "?- grandparent(?X).");
        Set<List<Object>> expected = new HashSet<List<Object>>();
        expected.add(Arrays.<Object> asList(f.constant("a")));
        Assert.assertEquals(expected, answers(query));
        manager.close();
    }

    @Test
    public void aRuleWhoseBodyIsAnImplicationHoldsWhereTheConsequentHolds() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test/implies", new HashMap<String, Object>());
        ontology.addAxioms(f.axioms("r(a). s(a). r(b). s(c).", new Namespaces()));
        PredicateSymbol q = f.predicateSymbol("q", 1), r = f.predicateSymbol("r", 1), s = f.predicateSymbol("s", 1);
        // q(X) :- (r(X) -> s(X)), that is q(X) :- NOT r(X) and q(X) :- s(X)
        ontology.addAxiom(f.rule(f.literal(true, q, x), f.implication(f.literal(true, r, x), f.literal(true, s, x))));
        // a has r and s, so it holds; b has r but no s, so it fails; c has no r, so it holds.
        Set<List<Object>> expected = new HashSet<List<Object>>();
        expected.add(Arrays.<Object> asList(f.constant("a")));
        expected.add(Arrays.<Object> asList(f.constant("c")));
        Assert.assertEquals(expected, answers(ontology.createReasoner().createQuery(new Namespaces(), "?- q(?X).")));
        manager.close();
    }

    @Test
    public void axiomTextSetForAnAxiomIsFoundUnderAnEquivalentForm() throws Exception {
        // The two rules differ only by a repeated body literal; the canonicalizer below maps the
        // longer one to the shorter one.
        final Rule canonical = f.rule(f.literal(true, ancestor, x, y), new Formula[] { f.literal(true, parent, x, y) });
        final Rule equivalent = f.rule(f.literal(true, ancestor, x, y), new Formula[] { f.literal(true, parent, x, y), f.literal(true, parent, x, y) });
        AxiomFormattingTable table = new AxiomFormattingTable(null, new AxiomCanonicalizer() {
            public Axiom canonicalize(Axiom axiom) {
                return equivalent.equals(axiom) ? canonical : axiom;
            }
        }, "", new Namespaces());
        // Text stored under the canonical rule must be found when the table is asked with the
        // equivalent rule.
        table.setAxiomText(canonical, "ancestor(?X,?Y) :- parent(?X,?Y).");
        Assert.assertEquals("ancestor(?X,?Y) :- parent(?X,?Y).", table.getAxiomText(equivalent));
    }

    @Test
    public void aRemovedPredicateLeavesTheSetOfAllPredicates() throws Exception {
        // Creating the predicate symbol through the factory is expected to put it into
        // getAllPredicates, and removePredicate takes it out again.
        IOntoBrokerFactory factory = (IOntoBrokerFactory) f;
        PredicateSymbol removed = f.predicateSymbol("removedPredicate", 1);
        Assert.assertTrue(factory.getAllPredicates().contains(removed));
        factory.removePredicate(removed);
        Assert.assertFalse(factory.getAllPredicates().contains(removed));
    }

    @Test
    public void numericTermsOfTheSameValueCompareEqual() throws Exception {
        // A factory constant and a directly built ConstantTerm with the same Double must compare
        // as 0 in both argument orders, for both comparator settings.
        Term one = f.constant(Double.valueOf(1.0)), same = new ConstantTerm(Double.valueOf(1.0), true);
        Assert.assertEquals(0, new TermComparator(0).compare(one, same));
        Assert.assertEquals(0, new TermComparator(1).compare(same, one));
    }

    @Test
    public void aRuleGivenAnotherAxiomIdCarriesTheNewId() throws Exception {
        // The test checks the axiom ID on the rule that replaceAxiomID returns.
        IRule rule = InternalLogicConverter.convertRule(f.rule(f.literal(true, ancestor, x, y), new Formula[] { f.literal(true, parent, x, y) }));
        Term id = f.constant("r1");
        Assert.assertEquals(id, rule.replaceAxiomID(id).getAxiomID());
    }

    @Test
    public void theConfigCreatesATermFromTextWithNamespaces() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Config config = (Config) ((OntoBrokerOntologyManagerCore) manager).getConfig();
        // Creating a term without namespaces must equal creating it with the empty Namespaces
        // instance.
        Assert.assertEquals(config.createTerm("a"), config.createTerm("a", Namespaces.EMPTY_INSTANCE));
        manager.close();
    }

    @Test
    public void firstFactsOfANewPredicateAddedByTwoThreadsAreAllKept() throws Exception {
        OntoBrokerOntologyManagerCore manager = (OntoBrokerOntologyManagerCore) KAON2Manager
                .newOntologyManager(new Properties());
        final MemoryEDB edb = (MemoryEDB) manager.getDatamodel().getEDB();
        // both threads look the new predicate up before either of them stores a list for it
        final CyclicBarrier bothLookedUp = new CyclicBarrier(2);
        final AtomicInteger lookups = new AtomicInteger();
        // Replaces the private tuplesByPredicate map with a copy whose get blocks the first two
        // lookups at a two-party barrier, so neither thread can store a list before both have
        // looked the predicate up.
        Field field = MemoryEDB.class.getDeclaredField("tuplesByPredicate");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<PredicateSymbol, SimpleList<ITuple>> facts = (Map<PredicateSymbol, SimpleList<ITuple>>) field.get(edb);
        field.set(edb, new HashMap<PredicateSymbol, SimpleList<ITuple>>(facts) {
            public SimpleList<ITuple> get(Object key) {
                SimpleList<ITuple> list = super.get(key);
                try {
                    // Only the first two lookups wait, so later ones, such as the one in
                    // getNumberOfFacts, do not block. If the second thread never arrives, the
                    // 10-second timeout throws and run records the failure.
                    if (lookups.getAndIncrement() < 2) bothLookedUp.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return list;
            }
        });
        final PredicateSymbol knows = f.predicateSymbol("knows", 2);
        Thread[] threads = new Thread[2];
        // A thread cannot throw into the test, so each run stores its exception here for the check
        // after join.
        final Exception[] failure = new Exception[1];
        for (int i = 0; i < threads.length; i++) {
            final String who = "p" + i;
            threads[i] = new Thread() {
                public void run() {
                    try {
                        // Each thread adds a different knows fact, p0 or p1 with q, so a lost
                        // write shows as fewer than two facts.
                        edb.addFact(knows, new Tuple(new Term[] { f.constant(who), f.constant("q") }));
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            };
            threads[i].start();
        }
        // Joining both threads before the checks makes their writes to failure and to the store
        // visible to this thread.
        for (Thread thread : threads) thread.join();
        Assert.assertNull(failure[0]);
        Assert.assertEquals(2, edb.getNumberOfFacts(knows));
        manager.close();
    }
}
