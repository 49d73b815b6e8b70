/*
 * Tests the reasoner's rule rewriters and helpers on small rules built by hand. NS and factory
 * come from OwlClassificationTest, and every literal is over the single variable X with one of the
 * unary predicates a, b and c. The rewrite helper sends one rule through FormulaToRuleRewriter
 * with new Flags and returns the axioms it produces. The other tests check
 * DescendingCountComparator, the negative level that ConceptContext gives an exact cardinality,
 * and that ResultCursor drops a rule whose head is not a literal.
 */
package org.semanticweb.kaon2.reasoner;

import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.NS;
import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The rewriters and helpers of the reasoner on small hand-made rules and descriptions.
 */
public class RuleRewritingTest {

    protected static final Variable X = factory.variable("X");
    protected static final PredicateSymbol a = factory.predicateSymbol(NS + "a", 1), b = factory.predicateSymbol(NS + "b", 1), c = factory.predicateSymbol(NS + "c", 1);

    protected static Literal literal(boolean positive, PredicateSymbol predicate) {
        return factory.literal(positive, predicate, X);
    }

    protected static Collection<Axiom> rewrite(Rule rule) throws Exception {
        // Each call gets its own Flags and InterruptFlag, so one rewrite cannot affect another.
        return new FormulaToRuleRewriter().rewrite(new Flags(null, new InterruptFlag()), Collections.<Axiom>singleton(rule));
    }

    @Test
    public void descendingCountComparatorPutsTheLargestCountFirst() {
        EntityCount one = new EntityCount(null), three = new EntityCount(null);
        one.count = 1;
        three.count = 3;
        EntityCount[] counts = { one, three };
        // The input is in ascending order, so three can only end up first if the comparator sorts
        // by count in descending order.
        Arrays.sort(counts, DescendingCountComparator.COMPARATOR);
        Assert.assertSame(three, counts[0]);
    }

    /**
     * c(X) :- (a(X) -> b(X)) holds where b(X) holds or a(X) does not.
     */
    @Test
    public void implicationInBodyIsSplitIntoConsequentAndNegatedAntecedent() throws Exception {
        Implication implication = factory.implication(literal(true, a), literal(true, b));
        Collection<Axiom> rules = rewrite(factory.rule(literal(true, c), implication));
        // Both sides are HashSets, so only which rules are produced matters, not their order.
        Assert.assertEquals(new java.util.HashSet<Axiom>(Arrays.asList((Axiom) factory.rule(literal(true, c), literal(true, b)),
            factory.rule(literal(true, c), literal(false, a)))), new java.util.HashSet<Axiom>(rules));
    }

    /**
     * (a(X) -> b(X)) :- c(X) gives b(X) where a(X) and the grounding literal hold, not a(X) from b(X).
     */
    @Test
    public void implicationInHeadDerivesTheConsequent() throws Exception {
        Implication implication = factory.implication(literal(true, a), literal(true, b));
        Collection<Axiom> rules = rewrite(factory.rule(implication, literal(true, c)));
        List<Formula> heads = new ArrayList<Formula>();
        // Only rules with a body of two are kept, and the expected list has one head, b, so
        // exactly one such rule is produced.
        for (Axiom axiom : rules)
            if (((Rule) axiom).getBodyLength() == 2)
                heads.add(((Rule) axiom).getHeadFormula(0));
        Assert.assertEquals(Arrays.asList((Formula) literal(true, b)), heads);
    }

    @Test
    public void exactCardinalityTwoHasNegativeLevelOne() {
        // objectCardinality(2, 2, r, A) is exactly two r-successors in A, and its negative level
        // is expected to be 1.
        Assert.assertEquals(1, new ConceptContext(NS).getNegativeLevel(factory.objectCardinality(2, 2, factory.objectProperty(NS + "r"), factory.owlClass(NS + "A"))));
    }

    /**
     * A rule whose head is not a literal is left out of the indexes, as a body formula that is not a literal is.
     */
    @Test
    public void unfoldingSkipsHeadFormulasThatAreNotLiterals() throws Exception {
        Rule rule = factory.rule(factory.classicalNegation(literal(true, b)), literal(true, a));
        // Here ResultCursor is the class in this test's own package, used as a rewriter; the only
        // head is a classical negation, so the result is expected to be empty.
        Assert.assertTrue(new ResultCursor().rewrite(new Flags(null, new InterruptFlag()), Collections.singleton(rule)).isEmpty());
    }
}
