/*
 * Builds a transitive path relation from two edge facts with a RuleSetEvaluator, then opens a
 * QueryMonitorFrame on the relation holding the path answers and reads its table. The frame is
 * created on the Swing event thread and disposed at the end whatever the outcome. The test is
 * skipped through Assume when the environment is headless.
 */
package org.semanticweb.kaon2.gui.querymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.datalog.rules.RuleSetEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The query monitor window opens on the relation holding a query's answers and shows them as rows.
 * Needs a display: CI runs it under xvfb-run; without a display it is skipped.
 */
public class QueryMonitorFrameTest {

    @Test
    public void windowShowsTheAnswersOfAQuery() throws Exception {
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        KAON2Factory f = KAON2Manager.factory();
        Predicate edge = f.predicateSymbol("edge", 2);
        Predicate path = f.predicateSymbol("path", 2);
        Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        MemoryExtensionStore facts = new MemoryExtensionStore();
        // Two edges, a to b and b to c, held in an in-memory store that is registered with the
        // builtins under the name "facts".
        facts.getExtension(edge, false).insertTuple(new Object[] { f.constant("a"), f.constant("b") });
        facts.getExtension(edge, false).insertTuple(new Object[] { f.constant("b"), f.constant("c") });
        EqualityStore equalities = new EqualityStore();
        BuiltinRegistry registry = new BuiltinRegistry(equalities, null, null);
        registry.setBuiltin("facts", facts);
        // path is the transitive closure of edge: the second rule extends a path by one edge, so
        // the paths a b and b c also give a c.
        Collection<Rule> rules = Arrays.asList(
            f.rule(f.literal(true, path, x, y), f.literal(true, edge, x, y)),
            f.rule(f.literal(true, path, x, z), f.literal(true, path, x, y), f.literal(true, edge, y, z)));
        RuleSetEvaluator evaluator = new RuleSetEvaluator(null, InterruptFlag.NO_INTERRUPT, registry, new DisjunctionTupleComparator(), path, rules);
        evaluator.execute();
        // The answers are read from the evaluator's main delta once execute has returned.
        final Relation answers = (Relation) evaluator.getMainDelta().getDelta(path);
        final GraphContext graph = new GraphContext(new Namespaces(), registry, evaluator.getPredicateIndex(), evaluator.getMainDelta(), evaluator.getNextDelta());

        // A one-element array carries the frame out of the anonymous Runnable, whose captured
        // locals must be final.
        final QueryMonitorFrame[] frame = new QueryMonitorFrame[1];
        // invokeAndWait runs the constructor on the event dispatch thread and blocks until it
        // finishes, so frame[0] is set when the checks begin.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame[0] = new QueryMonitorFrame(graph, answers, new PauseController());
                } catch (Exception e) {
                    // run cannot throw checked exceptions, so a failure is wrapped here, and
                    // invokeAndWait then reports it as an InvocationTargetException.
                    throw new IllegalStateException(e);
                }
            }
        });
        try {
            assertTrue(frame[0].isShowing());
            JTable table = frame[0].panel.getTable();
            Set<String> rows = new TreeSet<String>();
            for (int row = 0; row < table.getRowCount(); row++)
                rows.add((table.getValueAt(row, 0) + " " + table.getValueAt(row, 1)).replace("\"", ""));
            assertEquals(new TreeSet<String>(Arrays.asList("a b", "a c", "b c")), rows);
            assertTrue(frame[0].nodeAt(25, 30) instanceof RelationNode);
        } finally {
            frame[0].dispose();
        }
    }
}
