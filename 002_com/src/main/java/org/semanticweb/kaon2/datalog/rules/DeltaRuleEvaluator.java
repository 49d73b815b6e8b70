/*
 * Evaluates one rule incrementally over per-predicate deltas. The constructor pairs each head
 * predicate's body-side delta with its head-side delta. It builds a triple for each recursive body
 * predicate: body delta, auxiliary delta, and a copy tied to a private DeltaStore. It also creates
 * one sub-task per recursive body literal. execute() positions those deltas, runs the sub-tasks,
 * moves the private copies up to the body deltas, then merges new head facts back and flags the
 * owner as changed. When the owner's singleIteration flag is set, every loop here stops after its
 * first element.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.delta.AbstractDeltaRule;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.util.InterruptFlag;

public class DeltaRuleEvaluator implements DatalogTask {

    protected final Rule rule;
    /**
     * One row per distinct recursive body predicate: the body delta, the auxiliary delta, and a
     * copy of the body delta bound to this.delta.
     */
    protected final AbstractDeltaRule[][] bodyDeltas;
    /**
     * One row per head predicate: the body-side delta and the head-side delta for that predicate.
     */
    protected final AbstractDeltaRule[][] headDeltas;
    /**
     * Private store behind each bodyDeltas[i][2] copy; reset() clears it.
     */
    protected final DeltaStore delta;

    /**
     * One task per recursive body literal, in body order.
     */
    protected final DatalogTask[] subEvaluators;

    final RuleGroupEvaluator owner;

    public DeltaRuleEvaluator(RuleGroupEvaluator owner,
            InterruptFlag interruptFlag, ExecutionContext context,
            BuiltinRegistry builtinRegistry,
            DisjunctionBuilder disjunctionStore, TupleFilter[] tupleFilters,
            DisjunctionBuffer disjunctionTupleSource,
            DeltaStore bodyDelta, DeltaStore auxDelta, DeltaStore headDelta,
            Set recursivePredicates, DisjunctionIndex disjunctionIndex,
            RuleStratification ruleStratification,
            DisjunctionTupleComparator comparator,
            EqualityStore equalityStore, EqualityTest equalityTest,
            Rule rule) throws KAON2Exception {
        
        // Read once, so the toggle at the end of this constructor does not affect the loops here.
        final boolean singleIteration = owner.singleIteration;
        this.owner = owner;
        this.rule = rule;
        final Set headPredicates = ruleStratification.getRulePredicates(rule);
        this.headDeltas = new AbstractDeltaRule[headPredicates.size()][];

        int headIndex = 0;
        for (Iterator iterator = headPredicates.iterator(); iterator.hasNext();) {
            final Predicate predicate = (Predicate) iterator.next();
            headDeltas[headIndex++] = new AbstractDeltaRule[] {
                    bodyDelta.getDelta(predicate),
                    headDelta.getDelta(predicate)
            };
            if (singleIteration) break;
        }

        // A set, so a predicate that occurs twice in the body gets one bodyDeltas row but two
        // sub-evaluators. For example, body p(x), p(y) with p recursive gives myPredicates size 1
        // and subEvaluatorCount 2.
        final Set myPredicates = new HashSet();
        int subEvaluatorCount = 0;
        for (int i = 0; i < rule.getBodyLength(); ++i) {
            Predicate currentPredicate = rule.getBodyLiteral(i).getPredicate();

            if (recursivePredicates.contains(currentPredicate)) {
                myPredicates.add(currentPredicate);
                subEvaluatorCount++;
            }
            if (singleIteration) break;
        }

        this.bodyDeltas = new AbstractDeltaRule[myPredicates.size()][];
        this.delta = new DeltaStore();
        int bodyIndex = 0;
        for (Iterator iterator = myPredicates.iterator(); iterator.hasNext();) {
            final Predicate predicate = (Predicate) iterator.next();
            AbstractDeltaRule head = bodyDelta.getDelta(predicate);
            bodyDeltas[bodyIndex++] = new AbstractDeltaRule[] {
                    head,
                    auxDelta.getDelta(predicate),
                    head.copyWith(delta)
            };
            if (singleIteration) break;
        }

        subEvaluators = new DatalogTask[subEvaluatorCount];

        // One-element array shared by both literal evaluators, so they see the body index written
        // in the loop below.
        final int[] currentDeltaAtomIndex = new int[1];
        final LiteralEvaluator negRuleEvaluator = new NegativeDeltaEvaluator(
                this, owner.observer,
                interruptFlag, context,
                disjunctionStore, tupleFilters,
                disjunctionTupleSource, disjunctionIndex, builtinRegistry,
                comparator, equalityStore, equalityTest,
                owner, recursivePredicates,
                builtinRegistry, currentDeltaAtomIndex, auxDelta, bodyDelta);

        final LiteralEvaluator posRuleEvaluator = new DeltaSourceSelector(this,
                owner.observer,
                interruptFlag, context, disjunctionStore,
                tupleFilters, disjunctionTupleSource, disjunctionIndex,
                builtinRegistry, comparator, equalityStore, equalityTest, owner,
                recursivePredicates, builtinRegistry,
                auxDelta, currentDeltaAtomIndex, bodyDelta);
        
        int atomNo = 0;

        for (int i = 0; i < rule.getBodyLength(); ++i) {
            final Literal current = rule.getBodyLiteral(i);

            if (recursivePredicates.contains(current.getPredicate())) {
                currentDeltaAtomIndex[0] = i;
                if (current.isPositive()) {
                    // swap actual and delta literal
                    Formula[] formulas = rule.getBodyFormulae();
                    Literal dLiteral = (Literal) formulas[i];
                    formulas[i] = formulas[0];
                    formulas[0] = dLiteral;
                    Rule dRule = rule.replaceHeadOrBody(null, formulas);
                    subEvaluators[atomNo++] = posRuleEvaluator.createTask(dRule);
                    if (singleIteration)
                        subEvaluators[atomNo++] = negRuleEvaluator.createTask(rule);
                }
                else subEvaluators[atomNo++] = negRuleEvaluator.createTask(rule);
            }

            if (singleIteration) break;
        }

        // With the global toggle on, the owner's flag is inverted after construction, so the next
        // evaluator built for this owner reads the opposite setting.
        if (KAON2Manager.toggleFlag)
            owner.singleIteration = !singleIteration;
    }

    public void execute() throws KAON2Exception {
        // Read once per call, so all loops below use the same setting.
        final boolean singleIteration = owner.singleIteration;
        if (owner.observer != null)
            owner.observer.visitTask(this);
        // Before evaluation, each auxiliary delta takes its range from the body delta and the
        // private copy, which still holds the body delta's state from the end of the previous
        // call.
        for (int i = 0; i < bodyDeltas.length; ++i) {
            final AbstractDeltaRule[] current = bodyDeltas[i];
            current[1].rangeFrom(current[0], current[2]);
            if (singleIteration) break;
        }

        // Head deltas start after the current body delta, so only facts derived during this call
        // count as new.
        for (int i = 0; i < headDeltas.length; ++i) {
            final AbstractDeltaRule[] current = headDeltas[i];
            current[1].startAfter(current[0]);
            if (singleIteration) break;
        }

        // Sub-tasks must run after both ranges above are set and before the copies below are
        // advanced.
        for (int i = 0; i < subEvaluators.length; ++i) {
            subEvaluators[i].execute();
            if (singleIteration) break;
        }

        // The private copy catches up with the body delta, so the next call's ranges begin from
        // this point.
        for (int i = 0; i < bodyDeltas.length; ++i) {
            final AbstractDeltaRule[] current = bodyDeltas[i];
            current[2].assignFrom(current[0]);
            if (singleIteration) break;
        }

        for (int i = 0; i < headDeltas.length; ++i) {
            final AbstractDeltaRule[] current = headDeltas[i];
            // A head delta that is not done means this call derived facts; owner.changed records
            // that for the caller.
            if (!current[1].isDone())
                owner.changed = true;
            // New head facts are folded into the body-side delta that later calls read.
            current[0].mergeFrom(current[1]);

            if (singleIteration) break;
        }

        if (owner.observer != null)
            owner.observer.visitTaskEnd(this);
    }

    /**
     * Only the private store is cleared, which resets the copies in bodyDeltas[i][2]; the shared
     * body, auxiliary and head stores are left as they are.
     */
    public void reset() {
        delta.resetAll();
    }

    public void accept(ProgramVisitor programVisitor) {
        programVisitor.visitRuleX(this);
    }

    public Rule getRule() {
        return rule;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public DatalogTask[] getSubEvaluators() {
        return subEvaluators;
    }

}
