/*
 * Drives the H2-backed fact store through its connection settings. open builds a pooled
 * connection, runs createSchema only when getDatabaseInfo reports nothing, and then initialize, so
 * a second open of the same file URL reuses the tables already written. The tests write facts,
 * close and reopen, count them, rename and remove terms within modules, roll back and commit with
 * auto-commit off, filter by patterns, and capture the SQL printed for a rule. Facts read back are
 * copied into a KAON2 in-memory extension store, and closure evaluates a recursive path rule over
 * them, collecting answers as "x y" strings. Two tests call IndexTree and IntRecordPool directly.
 */
package com.galvaro.extensionalDB.h2;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.h2.intern.ConnectionSettings;
import com.galvaro.extensionalDB.h2.intern.H2Store;
import com.galvaro.extensionalDB.h2.intern.LiteralSqlTranslator;
import com.galvaro.extensionalDB.h2.util.ConnectionPool;
import com.galvaro.storage.IndexTree;
import com.galvaro.storage.IntRecordPool;
import com.galvaro.storage.TermStore;
import com.galvaro.utils.SimpleList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Facts stored in an H2 database file, kept across a reopen of the database,
 * and a recursive rule answered over them.
 */
public class H2StoreTransitiveClosureTest {

    private final KAON2Factory f = KAON2Manager.factory();
    /**
     * Both predicates are binary; path facts are stored only in the rollback test, and otherwise
     * path is derived by the rules in closure.
     */
    private final PredicateSymbol edge = f.predicateSymbol("edge", 2);
    private final PredicateSymbol path = f.predicateSymbol("path", 2);

    /** Opens the store as AbstractH2EDB.createConnection does. */
    private static H2Store open(String url) throws Exception {
        // Defaults to auto-commit on; only the rollback test turns it off.
        return open(url, true);
    }

    private static H2Store open(String url, boolean autoCommit) throws Exception {
        return prepare(new H2Store(settings(url, autoCommit), true));
    }

    private static ConnectionSettings settings(String url, boolean autoCommit) {
        ConnectionSettings settings = new ConnectionSettings();
        // Each call builds a new pool for the URL, so each store has its own pool.
        settings.dataSource = new ConnectionPool(url, "sa", "");
        settings.usePool = true;
        settings.rewriteNames = true;
        settings.autoCommit = autoCommit;
        return settings;
    }

    /**
     * Generic so that a LiteralSqlTranslator can be prepared the same way and returned with its
     * own type.
     */
    private static <S extends H2Store> S prepare(S store) throws Exception {
        // A null result marks a database without a schema; on a reopened file database the schema
        // exists and only initialize runs.
        if (store.getDatabaseInfo() == null) {
            store.createSchema();
        }
        store.initialize();
        return store;
    }

    /**
     * Every value becomes a constant, so patterns that need variables or nulls are built by hand
     * in the tests.
     */
    private ITuple tuple(String... values) {
        Term[] terms = new Term[values.length];
        for (int i = 0; i < values.length; i++) {
            terms[i] = f.constant(values[i]);
        }
        return new Tuple(terms);
    }

    @Test
    public void closureOverFactsKeptAcrossReopen() throws Exception {
        // A fresh temporary directory per run makes the file database start empty.
        File dir = Files.createTempDirectory("h2edb").toFile();
        String url = "jdbc:h2:file:" + new File(dir, "facts").getAbsolutePath();
        H2Store store = open(url);
        try {
            store.addFacts(edge, Arrays.asList(tuple("a", "b"), tuple("b", "c"), tuple("c", "a"), tuple("d", "e")));
            // a→b is added a second time, and e→x is added only to be removed again; neither may
            // raise the count seen after reopening.
            store.addFact(edge, tuple("a", "b"));
            store.addFact(edge, tuple("e", "x"));
            // removeFacts is expected to report exactly one removed row.
            Assert.assertEquals(1, store.removeFacts(edge, tuple("e", "x")));
        } finally {
            store.close();
        }

        store = open(url);
        try {
            // The reopened database reports the H2 version constant, which is also why prepare
            // skipped createSchema on this open.
            Assert.assertEquals(org.h2.engine.Constants.VERSION, store.getDatabaseInfo());
            Assert.assertTrue(store.isPersistent());
            // Four edges remain: a→b, b→c, c→a and d→e.
            Assert.assertEquals(4, store.getNumberOfFacts(edge));
            MemoryExtensionStore facts = new MemoryExtensionStore();
            for (ITuple t : store.getFacts(edge)) {
                // Each stored fact is copied as a two-element Object[] into the extension for edge
                // that the evaluator reads.
                facts.getExtension(edge, false).insertTuple(new Object[] { t.getArgument(0), t.getArgument(1) });
            }
            // Worked out: a, b and c form the cycle a→b→c→a, so each of them reaches all three (9
            // pairs); d reaches only e; 10 pairs in all.
            Assert.assertEquals(new TreeSet<String>(Arrays.asList("a a", "a b", "a c", "b a", "b b", "b c", "c a",
                    "c b", "c c", "d e")), closure(facts));
        } finally {
            store.close();
        }
    }

    @Test
    public void renameAndRemoveWithinModule() throws Exception {
        H2Store store = open("jdbc:h2:mem:modules");
        try {
            PredicateSymbol fact = f.predicateSymbol("fact", 3);
            store.addFacts(fact, Arrays.asList(tuple("a", "a", "m1"), tuple("a", "b", "m2"), tuple("c", "a", "m2")));
            // The rename is restricted to module m1 with null as the last argument, so (a, a, m1)
            // becomes (z, z, m1) while the m2 facts keep a.
            store.renameTerm(f.constant("a"), f.constant("z"), f.constant("m1"), null);
            Assert.assertEquals(1, store.getNumberOfFacts(fact, tuple("z", "z", "m1"), null));
            // The null entries match any term, so both m2 facts are counted.
            Assert.assertEquals(2, store.getNumberOfFacts(fact, new Tuple(new Term[] { null, null, f.constant("m2") }), null));
            Variable x = f.variable("X");
            // The repeated X forces the first two columns to be equal; only (z, z, m1) qualifies,
            // since both m2 facts have differing first terms.
            Assert.assertEquals(1, store.filter(fact, new Tuple(new Term[] { x, x, null }), null).size());
            // Removing m2 leaves only the m1 fact; b occurs only in an m2 fact, so it no longer
            // exists afterwards, while z does.
            store.removeModule(f.constant("m2"));
            Assert.assertEquals(1, store.getNumberOfFacts(fact));
            Assert.assertTrue(store.existsTerm(f.constant("z")));
            Assert.assertFalse(store.existsTerm(f.constant("b")));
        } finally {
            store.close();
        }
    }

    @Test
    public void rollbackDropsTheFactsOfTheTransaction() throws Exception {
        // Auto-commit is off so that transactionBegin, transactionRollback and transactionCommit
        // control what is kept.
        H2Store store = open("jdbc:h2:mem:rollback", false);
        try {
            // This fact is added before the transaction begins and must survive the rollback,
            // which gives the count of 1 below.
            store.addFact(edge, tuple("a", "b"));
            store.transactionBegin();
            store.addFact(edge, tuple("p", "q"));
            store.addFact(path, tuple("p", "q"));
            // Both p→q facts are undone, including the only path fact.
            store.transactionRollback();
            Assert.assertEquals(1, store.getNumberOfFacts(edge));
            Assert.assertFalse(store.hasFacts(path));
            store.transactionBegin();
            store.addFact(edge, tuple("p", "q"));
            store.transactionCommit();
            // After the commit, edge holds a→b and p→q.
            Assert.assertEquals(2, store.getFacts(edge).size());
        } finally {
            store.close();
        }
    }

    @Test
    public void factMatchedByTwoPatternsIsAnsweredOnce() throws Exception {
        H2Store store = open("jdbc:h2:mem:patterns");
        try {
            store.addFacts(edge, Arrays.asList(tuple("a", "b"), tuple("a", "c")));
            SimpleList<ITuple> patterns = new SimpleList<ITuple>();
            patterns.add(tuple("a", "x"));
            patterns.add(tuple("a", "y"));
            // Only column 0 is marked; both patterns share a there and differ only in column 1, so
            // each one matches both facts, yet the two answers must be counted once: 2, not 4.
            BitSet first = new BitSet();
            first.set(0);
            Assert.assertEquals(2, store.filter(edge, new TupleCarrierList(patterns, 2, first), null).size());
        } finally {
            store.close();
        }
    }

    @Test
    public void translatingARuleJoinsTheBodyLiteralsForEachHeadLiteral() throws Exception {
        // prepare also creates the schema for the translator in its fresh in-memory database.
        LiteralSqlTranslator translator = prepare(new LiteralSqlTranslator(settings("jdbc:h2:mem:translate", true), true));
        Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // translate prints its SQL to System.out; the stream is swapped so the text can be
        // captured and is restored in finally before the translator closes.
        System.setOut(new PrintStream(printed, true));
        try {
            translator.translate(new Literal[] { f.literal(true, path, x, z) },
                    new Literal[] { f.literal(true, edge, x, y), f.literal(true, edge, y, z) });
        } finally {
            System.setOut(out);
            translator.close();
        }
        // one query for path(X, Z): edge joined with itself on Y, selecting X and Z
        Assert.assertEquals("SELECT T0.A0, T1.A1 FROM P2 T0, P2 T1 WHERE T0.A1 = T1.A0", printed.toString().trim());
    }

    @Test
    public void removingATupleFromAnIndexTreeRemovesThatTupleOnly() throws Exception {
        TermStore rows = new TermStore();
        // The tree indexes columns 0 and 1 of the rows held by the TermStore; 2 and 10 are passed
        // as they stand.
        IndexTree tree = new IndexTree(new int[] { 0, 1 }, rows, 2, 10);
        Term[][] tuples = { { f.constant("a"), f.constant("b") }, { f.constant("b"), f.constant("c") },
                { f.constant("c"), f.constant("d") } };
        int[] ids = new int[tuples.length];
        for (int i = 0; i < tuples.length; i++) {
            // storeNew gives the row id, which is both kept for the check below and inserted into
            // the tree.
            tree.insertId(ids[i] = rows.storeNew(tuples[i]));
        }
        // removeTuple finds the row by its terms and is expected to return that row's id, leaving
        // the other two rows in place.
        int removed = tree.removeTuple(tuples[1]);
        Assert.assertFalse(tree.contains(tuples[1]));
        Assert.assertTrue(tree.contains(tuples[0]));
        Assert.assertTrue(tree.contains(tuples[2]));
        Assert.assertEquals(2, tree.size());
        Assert.assertEquals(ids[1], removed);
    }

    @Test
    public void recordsAllocatedAfterClearingARecordPoolDoNotShareSlots() {
        IntRecordPool pool = new IntRecordPool();
        int released = pool.allocateOne(1);
        // A second record is taken so the pool holds more than the released slot when it is
        // cleared.
        pool.allocateOne(2);
        pool.release(released);
        pool.clear();
        int first = pool.allocateOne(3);
        int second = pool.allocateOne(4);
        Assert.assertNotEquals(first, second);
        // The two records allocated after clear must differ, and getFourth of the first must give
        // back the 3 it was allocated with.
        Assert.assertEquals(3, pool.getFourth(first));
    }

    private Set<String> closure(MemoryExtensionStore facts) throws Exception {
        Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        // The in-memory extension store is registered under the name "facts" for the evaluator.
        BuiltinRegistry registry = new BuiltinRegistry(new EqualityStore(), null, null);
        registry.setBuiltin("facts", facts);
        // The first rule copies each edge to path; the second extends a known path by one more
        // edge, so evaluation repeats until no new pair appears.
        List<Rule> rules = new ArrayList<Rule>(Arrays.asList(
                f.rule(f.literal(true, path, x, y), f.literal(true, edge, x, y)),
                f.rule(f.literal(true, path, x, z), f.literal(true, path, x, y), f.literal(true, edge, y, z))));
        // The evaluator answers the path predicate from the two rules; the nulls and the
        // boolean[2] are passed as they stand.
        PredicateEvaluator answers = new PredicateEvaluator(null, InterruptFlag.NO_INTERRUPT, registry,
                new DisjunctionTupleComparator(), rules, path, new boolean[2], null);
        Set<String> result = new TreeSet<String>();
        answers.open();
        try {
            // Rows are read with the cursor protocol, and the cursor is closed in finally even if
            // reading fails.
            for (; !answers.isAfterLast(); answers.moveToNextRow()) {
                // Both columns are constants whose values are joined with a space; the TreeSet
                // sorts the pairs and drops duplicates before the comparison.
                result.add(((Constant) answers.currentRow()[0]).getValue() + " "
                        + ((Constant) answers.currentRow()[1]).getValue());
            }
        } finally {
            answers.closeCursor();
        }
        return result;
    }
}
