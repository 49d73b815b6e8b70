/*
 * Tests bottom-up evaluation of rules over facts held in memory, and several builtin expression
 * evaluators on their own. The fields give each test the same factory, the binary edge and path
 * predicates, and the variables X, Y, Z and T. The answers helper runs a PredicateEvaluator for
 * one query predicate and turns each row into its constants' values joined by spaces, in a sorted
 * set. The number and evaluate helpers wrap a value as a ConstantEvaluator and unwrap the Constant
 * an evaluator returns, so the arithmetic tests can compare plain Java numbers.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.builtins.BuiltinExtension;
import org.semanticweb.kaon2.datalog.builtins.ConstantEvaluator;
import org.semanticweb.kaon2.datalog.builtins.EqualsEvaluator;
import org.semanticweb.kaon2.datalog.builtins.ExpressionParser;
import org.semanticweb.kaon2.datalog.builtins.IntegerDivideEvaluator;
import org.semanticweb.kaon2.datalog.builtins.ModuloEvaluator;
import org.semanticweb.kaon2.datalog.builtins.StoreBuiltin;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A recursive rule set answered bottom-up over facts held in memory.
 */
public class TransitiveClosureTest {

    /**
     * JUnit builds a new instance for each test, so these fields are created again per test and no
     * state passes between tests.
     */
    private final KAON2Factory f = KAON2Manager.factory();
    private final Predicate edge = f.predicateSymbol("edge", 2);
    private final Predicate path = f.predicateSymbol("path", 2);
    private final Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z"), t = f.variable("T");

    @Test
    public void closureWithBuiltin() throws Exception {
        MemoryExtensionStore facts = new MemoryExtensionStore();
        // The edges are a→b followed by the cycle b→c→d→b, so a reaches the cycle but nothing
        // leads back to a.
        String[][] edges = { { "a", "b" }, { "b", "c" }, { "c", "d" }, { "d", "b" } };
        // Each edge is stored as a tuple of two Constants in the memory extension of edge.
        for (String[] e : edges)
            facts.getExtension(edge, false).insertTuple(new Object[] { f.constant(e[0]), f.constant(e[1]) });
        EqualityStore equalities = new EqualityStore();
        // The expression builtin and the registry share one EqualityStore.
        StoreBuiltin expressions = new StoreBuiltin(equalities, null);
        BuiltinRegistry registry = new BuiltinRegistry(equalities, null, null);
        registry.setBuiltin("facts", facts);
        registry.setBuiltin("expressions", expressions);

        // The builtin predicate has arity 2: an expression text and the variable that receives its
        // value.
        Predicate builtin = new BuiltinExtension(expressions, 2).getPredicate();
        Predicate labelled = f.predicateSymbol("labelled", 3);
        // The third rule adds a third column T to each path pair, taken from the builtin applied
        // to the expression 'reach'.
        Collection<Rule> rules = Arrays.asList(
            f.rule(f.literal(true, path, x, y), f.literal(true, edge, x, y)),
            f.rule(f.literal(true, path, x, z), f.literal(true, path, x, y), f.literal(true, edge, y, z)),
            f.rule(f.literal(true, labelled, x, y, t), f.literal(true, path, x, y), f.literal(true, builtin, f.constant("'reach'"), t)));

        Set<String> closure = answers(registry, rules, path);
        // Worked count: a reaches b, c and d, which is 3 pairs; b, c and d each reach all of b, c
        // and d, which is 9 pairs; so there are 12 in all and no pair starts or ends at a except
        // a's own three.
        Assert.assertEquals(new TreeSet<String>(Arrays.asList("a b", "a c", "a d", "b b", "b c", "b d", "c b", "c c", "c d", "d b", "d c", "d d")), closure);
        Set<String> labels = answers(registry, rules, labelled);
        // Twelve labelled rows match the twelve path pairs, so the builtin gives exactly one value
        // of T for each pair.
        Assert.assertEquals(12, labels.size());
        // The row a d reach shows that the builtin's result for 'reach' reads as reach.
        Assert.assertTrue(labels.contains("a d reach"));
    }

    @Test
    public void bigIntegerModuloKeepsTheSignOfTheDividend() throws Exception {
        // The remainder takes the sign of the dividend: -7 mod 2 is -1, and 7 mod -2 is 1.
        Assert.assertEquals(BigInteger.valueOf(-1), evaluate(new ModuloEvaluator(number(BigInteger.valueOf(-7)), number(BigInteger.valueOf(2)))));
        Assert.assertEquals(BigInteger.ONE, evaluate(new ModuloEvaluator(number(BigInteger.valueOf(7)), number(BigInteger.valueOf(-2)))));
    }

    @Test
    public void equalLiteralsAreEqual() throws Exception {
        Term literal = f.functionalTerm(NFunctionSymbols.LITERAL.getName(), f.constant("reach"), f.constant(""));
        // The same term on both sides is expected to evaluate to Boolean.TRUE.
        Assert.assertEquals(Boolean.TRUE, evaluate(new EqualsEvaluator(new ConstantEvaluator(literal), new ConstantEvaluator(literal))));
    }

    @Test
    public void textLeftAfterAnExpressionIsRefused() throws Exception {
        // Text left after a complete expression must make parseExpression throw KAON2Exception;
        // reaching fail means the text was accepted.
        try {
            ExpressionParser.parseExpression("'reach' 'more'");
            Assert.fail();
        } catch (KAON2Exception expected) {
        }
        StoreBuiltin expressions = new StoreBuiltin(new EqualityStore(), null);
        Predicate builtin = new BuiltinExtension(expressions, 2).getPredicate();
        // A builtin literal holding such text is expected to be excluded.
        Assert.assertTrue(expressions.excludes(f.literal(true, builtin, f.constant("'reach' 'more'"), t)));
    }

    @Test
    public void integerDivisionOfFractionsDividesBeforeTruncating() throws Exception {
        // The division is done before truncating: 7.5/0.5 is exactly 15, giving 15.0, and
        // -8.0f/2.5f is -3.2, which truncates toward zero to -3.0f.
        Assert.assertEquals(15.0, evaluate(new IntegerDivideEvaluator(number(7.5), number(0.5))));
        Assert.assertEquals(-3.0f, evaluate(new IntegerDivideEvaluator(number(-8.0f), number(2.5f))));
        // 7.5/2 is 3.75, which truncates to 3; compareTo is used because BigDecimal.equals also
        // compares the scale.
        Assert.assertEquals(0, new BigDecimal(3).compareTo((BigDecimal) evaluate(new IntegerDivideEvaluator(number(new BigDecimal("7.5")), number(new BigDecimal(2))))));
    }

    @Test
    public void aLiteralOfADataPropertyKeepsADataProperty() throws Exception {
        Predicate age = f.dataProperty("age");
        // Mapping a literal whose predicate is a data property is expected to keep that same
        // predicate.
        Literal mapped = new PredicateLiteralMapper(age).mapLiteral(f.literal(true, age, x, y));
        Assert.assertEquals(age, mapped.getPredicate());
    }

    private ExpressionEvaluator number(Object value) {
        return new ConstantEvaluator(f.constant(value));
    }

    private Object evaluate(ExpressionEvaluator evaluator) throws Exception {
        // The evaluators under test hold only constants, so they are called with null and an empty
        // Term array.
        return ((Constant) evaluator.evaluate(null, new Term[0])).getValue();
    }

    private Set<String> answers(BuiltinRegistry registry, Collection<Rule> rules, Predicate query) throws Exception {
        // The flag array has the query's arity and is all false; the rules are copied into a new
        // list before being handed over.
        PredicateEvaluator evaluator = new PredicateEvaluator(null, InterruptFlag.NO_INTERRUPT, registry, new DisjunctionTupleComparator(), new ArrayList<Rule>(rules), query, new boolean[query.getArity()], null);
        Set<String> result = new TreeSet<String>();
        evaluator.open();
        try {
            while (!evaluator.isAfterLast()) {
                StringBuilder row = new StringBuilder();
                for (Object value : evaluator.currentRow())
                    row.append(row.length() == 0 ? "" : " ").append(((Constant) value).getValue());
                result.add(row.toString());
                // The cursor moves only after the current row has been read, so the first row is
                // not skipped.
                evaluator.moveToNextRow();
            }
        } finally {
            evaluator.closeCursor();
        }
        return result;
    }
}
