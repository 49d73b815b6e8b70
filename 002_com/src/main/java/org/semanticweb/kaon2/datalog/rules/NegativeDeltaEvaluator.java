/*
 * Picks, for each literal of a rule body, the store its tuples are matched against: predicates in
 * the relevant intensional set are read from the full intensional store, and all others from the
 * extensional registry. The constructor hands the shared evaluation machinery to LiteralEvaluator
 * and keeps the stores it is given, which createMatcher then consults for each literal.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Evaluates a rule of a rule group whose body negates a predicate of the
 * group: the predicates of the group are read with all their tuples so far,
 * the others from the extensional relations.
 */
class NegativeDeltaEvaluator extends LiteralEvaluator {
    final DeltaRuleEvaluator outer;
    final RuleGroupEvaluator groupEvaluator;
    /**
     * Membership of a literal's predicate object in this set is the only thing that decides which
     * store the literal is read from.
     */
    final Set relevantIntensionalPredicates;
    final BuiltinRegistry extensionalManager;
    /**
     * Held by reference, so a value another holder of the same array writes into it is seen here
     * as well.
     */
    final int[] currentDeltaIndex;
    final DeltaStore deltaIntensionalPredicatesDB;
    /**
     * Holds every tuple derived so far for the relevant predicates, not only the latest delta.
     */
    final DeltaStore intensionalPredicatesDB;

    NegativeDeltaEvaluator(DeltaRuleEvaluator outer, RuleVisitor observer, InterruptFlag interruptFlag, ExecutionContext executionContext, DisjunctionBuilder disjunctionBuilder, TupleFilter[] heads, DisjunctionBuffer disjunctionBuffer, DisjunctionIndex disjunctionIndex, BuiltinRegistry builtinRegistry, DisjunctionTupleComparator comparator, EqualityStore equalityStore, EqualityTest equalityTest, RuleGroupEvaluator groupEvaluator, Set relevantIntensionalPredicates, BuiltinRegistry extensionalManager, int[] currentDeltaIndex, DeltaStore deltaIntensionalPredicatesDB, DeltaStore intensionalPredicatesDB) throws KAON2Exception {
        super(observer, interruptFlag, executionContext, disjunctionBuilder, heads, disjunctionBuffer, disjunctionIndex, builtinRegistry, comparator, equalityStore, equalityTest);
        this.outer = outer;
        this.groupEvaluator = groupEvaluator;
        this.relevantIntensionalPredicates = relevantIntensionalPredicates;
        this.extensionalManager = extensionalManager;
        this.currentDeltaIndex = currentDeltaIndex;
        this.deltaIntensionalPredicatesDB = deltaIntensionalPredicatesDB;
        this.intensionalPredicatesDB = intensionalPredicatesDB;
    }

    @Override
    protected LiteralMatcher createMatcher(Literal literal, int literalIndex, DatalogCompiler r) throws KAON2Exception {
        // The literal's polarity plays no part in the choice, so a negated literal of a relevant
        // predicate uses the same store as a positive one.
        if (!relevantIntensionalPredicates.contains(literal.getPredicate()))
            return extensionalManager.findMatcher(literal.getPredicate());
        // Reading the full store rather than the delta store means that a negated literal is
        // tested against all tuples derived so far.
        return intensionalPredicatesDB.findMatcher(literal.getPredicate());
    }
}
