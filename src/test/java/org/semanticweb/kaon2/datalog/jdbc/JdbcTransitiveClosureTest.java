/*
 * Checks that the datalog engine can take a predicate's facts from a relational table, and checks
 * two lower-level matching pieces. The first test writes four edges into an H2 file database and
 * closes that connection. It then reaches the same file through a ConnectionPool and a Program
 * registered as a builtin, so the edge facts come from the table. It evaluates path as the
 * transitive closure of edge with a PredicateEvaluator, collecting each row as a "source target"
 * string. The other tests drive a StorageScanEvaluation over in-memory StoredFacts, and call
 * MatchEvaluation.matchesPattern on two identical ground literals.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.extensionalDB.StoredFacts;
import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.extensionalDB.evaluationedb.LiteralPlan;
import com.galvaro.extensionalDB.evaluationedb.MatchEvaluation;
import com.galvaro.extensionalDB.evaluationedb.StorageScanEvaluation;
import com.galvaro.extensionalDB.evaluationedb.TupleSource;
import com.galvaro.rewriter.InternalLogicConverter;

/**
 * A table of an H2 database file, written and closed, then read after a
 * reopen as the facts of a predicate of a recursive rule set.
 */
public class JdbcTransitiveClosureTest {

    @Test
    public void closureOverDatabaseTable() throws Exception {
        // A fresh temporary directory gives each run an empty database file, so CREATE TABLE
        // cannot clash with a table left by an earlier run.
        File dir = Files.createTempDirectory("edges").toFile();
        String url = "jdbc:h2:file:" + new File(dir, "graph").getAbsolutePath();
        Connection connection = DriverManager.getConnection(url, "sa", "");
        connection.createStatement().execute("CREATE TABLE EDGE(SRC VARCHAR(20), DST VARCHAR(20))");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO EDGE VALUES(?, ?)");
        // The edges a→b→c→a form a cycle and d→e stands apart, so the closure must follow paths
        // through the cycle back to their own start.
        for (String[] edge : new String[][] { { "a", "b" }, { "b", "c" }, { "c", "a" }, { "d", "e" } }) {
            insert.setString(1, edge[0]);
            insert.setString(2, edge[1]);
            insert.executeUpdate();
        }
        // The connection is closed before any rule runs, so the engine only sees rows that were
        // committed to the file and read back through the pool.
        connection.close();

        KAON2Factory f = KAON2Manager.factory();
        Predicate edge = f.predicateSymbol("edge", 2), path = f.predicateSymbol("path", 2);
        Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        ConnectionPool pool = new ConnectionPool(new StandardSpecifics(), url, "sa", "", 2);
        try {
            Program program = new Program(pool, new ExpressionRegistry());
            // The EDGE columns SRC and DST are bound in order to the first and second arguments of
            // edge.
            program.addRule(edge, new TableSource("EDGE"), new ColumnDef[] { new ColumnDef("SRC", 2, false), new ColumnDef("DST", 2, false) });
            BuiltinRegistry registry = new BuiltinRegistry(new EqualityStore(), null, null);
            // The Program is registered under "database" so the evaluator can find edge facts
            // through the registry; without it edge would have no source.
            registry.setBuiltin("database", program);
            // path(X,Y) :- edge(X,Y) and path(X,Z) :- path(X,Y), edge(Y,Z); the second rule is
            // recursive on path.
            List<Rule> rules = Arrays.asList(
                f.rule(f.literal(true, path, x, y), f.literal(true, edge, x, y)),
                f.rule(f.literal(true, path, x, z), f.literal(true, path, x, y), f.literal(true, edge, y, z)));
            // The boolean array has path's arity of two and is all false; the rules passed here
            // are the only ones evaluated for path.
            PredicateEvaluator answers = new PredicateEvaluator(null, InterruptFlag.NO_INTERRUPT, registry, new DisjunctionTupleComparator(), rules, path, new boolean[2], null);
            Set<String> closure = new TreeSet<String>();
            answers.open();
            try {
                // The TreeSet both sorts the pairs and removes duplicates, so a pair derived more
                // than once still counts once in the comparison.
                for (; !answers.isAfterLast(); answers.moveToNextRow())
                    closure.add(((Constant) answers.currentRow()[0]).getValue() + " " + ((Constant) answers.currentRow()[1]).getValue());
            } finally {
                // The cursor is closed in finally, so it is released even when reading a row or a
                // cast throws.
                answers.closeCursor();
            }
            // Worked case: a→b, then b→c, then c→a gives a a, and every node of the cycle likewise
            // reaches all three nodes, giving nine pairs; e has no outgoing edge, so d e is the
            // only pair beyond them.
            Assert.assertEquals(new TreeSet<String>(Arrays.asList("a a", "a b", "a c", "b a", "b b", "b c", "c a", "c b", "c c", "d e")), closure);
        } finally {
            // The pool is closed after the cursor, so that the pool's connections are released
            // even if evaluation or the assertion fails.
            pool.closeAll();
        }
    }

    @Test
    public void literalWithAVariableTwiceMatchesOnlyStoredFactsWithEqualArguments() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        PredicateSymbol p = (PredicateSymbol) f.predicateSymbol("p", 2);
        Term a = InternalLogicConverter.convertConstant(f.constant("a")), b = InternalLogicConverter.convertConstant(f.constant("b"));
        StoredFacts facts = new StoredFacts();
        // The two facts p(a,a) and p(a,b) differ only in whether the arguments are equal, which is
        // what the repeated variable must tell apart.
        facts.addFact(p, new Term[] { a, a });
        facts.addFact(p, new Term[] { a, b });
        Variable x = InternalLogicConverter.convertVariable(f.variable("X"));
        // The plan is for the literal p(X,X) with an empty set of variables.
        LiteralPlan plan = new LiteralPlan(InternalLogicConverter.convertLiteral(f.literal(true, p, x, x)), Collections.<Variable>emptySet(),
            1, 0, new int[0][], new int[0], new int[][] { { 0, 0 } });
        // The source yields exactly one row with no columns: open clears afterLast, and the first
        // moveToNextRow ends it, so the scan runs once with nothing bound in advance.
        TupleSource oneEmptyRow = new TupleSource() {
            boolean afterLast;
            public Groundable[] getOutputs() { return new Groundable[0]; }
            public void open() { afterLast = false; }
            public boolean isAfterLast() { return afterLast; }
            public void moveToNextRow() { afterLast = true; }
            public void closeCursor() { }
            public Object[] currentRow() { return new Object[0]; }
            public int getArity() { return 0; }
            public int getIndex() { return 0; }
        };
        StorageScanEvaluation scan = new StorageScanEvaluation(InterruptFlag.NO_INTERRUPT, null, oneEmptyRow, plan, facts);
        List<Object> answers = new ArrayList<Object>();
        // Column 0 of each scan row is taken as the value found for X.
        for (scan.open(); !scan.isAfterLast(); scan.moveToNextRow())
            answers.add(scan.currentRow()[0]);
        // Only p(a,a) has equal arguments, so the single answer is a; p(a,b) gives nothing because
        // X cannot be both a and b.
        Assert.assertEquals(Arrays.asList(a), answers);
    }

    @Test
    public void groundLiteralsWithTheSameArgumentsMatchAsPattern() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        Predicate p = f.predicateSymbol("p", 2);
        Constant a = f.constant("a"), b = f.constant("b");
        // A ground literal is expected to match itself when used as a pattern.
        Assert.assertTrue(MatchEvaluation.matchesPattern(InternalLogicConverter.convertLiteral(f.literal(true, p, a, b)),
            InternalLogicConverter.convertLiteral(f.literal(true, p, a, b))));
    }
}
