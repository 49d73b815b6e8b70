package org.semanticweb.kaon2.datalog.rules;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityProgram;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Computes the fixpoint closure of a group of mutually recursive rules.
 */
public class RuleGroupEvaluator implements DatalogTask {

    protected final RuleVisitor observer;
  protected      EqualityProgram equalityProgram;

    protected final DeltaRuleEvaluator[] ruleEvaluators;
    protected int iteration;
    protected boolean changed;

    protected static final int STAGE_INITIAL = 0;
    protected static final int STAGE_RUNNING = 1;
    protected static final int STAGE_FINISHED = 2;

    protected static final int STEP_SIZE = 1;

    /**
     * When set, loops stop after their first pass.
     */
    public static boolean controlFlag;

    public static boolean singleIteration;

    /**
     * Create a new evaluator for the group of specified rules.
     * @param observer an observer of this rule.
     * @param interruptFlag an interrupt flag for this rule.
     * @param deltaStore a delta for this rule
     * @param disjunctionBuilder a builder for disjunctions.
     * @param seedSources an array of sources for seeds.
     * @param disjunctionTupleBuffer a disjunction tuple buffer.
     * @param disjunctionTupleIndex a disjunction tuple index.
     * @param pb the predicate evaluator.
     * @param equalityProgram an equality program.
     * @param equalityGraph an equality memoization graph.
     * @param tupleComparator a tuple comparator.
     * @param mainDelta a delta for derived tuples.
     * @param nextDelta a delta for tuples that must be computed in the next iteration.
     * @param stageDelta a delta for tuples that may potentially be computed in the future.
     * @param ruleAnalysis the rule analysis.
     * @param rules the rules for this evaluator to execute.
     * @throws KAON2Exception in case of an error.
     */
    public RuleGroupEvaluator(RuleVisitor observer, InterruptFlag interruptFlag, ExecutionContext deltaStore, DisjunctionBuilder disjunctionBuilder, TupleFilter[] seedSources, DisjunctionBuffer disjunctionTupleBuffer, DisjunctionIndex disjunctionTupleIndex, BuiltinRegistry pb, EqualityProgram equalityProgram, EqualityTest equalityGraph, DisjunctionTupleComparator tupleComparator, DeltaStore mainDelta, DeltaStore nextDelta, DeltaStore stageDelta, RuleStratification ruleAnalysis, Set<Rule> rules) throws KAON2Exception {
        this.observer = observer;

        Set<Predicate> deltaPredicates = new HashSet<Predicate>();
        for (Iterator<Rule> it2 = rules.iterator(); it2.hasNext(); ) {
            Rule rule = it2.next();
            deltaPredicates.addAll(ruleAnalysis.getRulePredicates(rule));
            if (controlFlag) break;
        }

        this.ruleEvaluators = new DeltaRuleEvaluator[rules.size()];
        int nextSlot = 0;
        for (Iterator<Rule> it = rules.iterator(); it.hasNext(); ) {
            Rule rule = it.next();
            this.ruleEvaluators[nextSlot++] = new DeltaRuleEvaluator(this, interruptFlag, deltaStore, pb, disjunctionBuilder, seedSources, disjunctionTupleBuffer, mainDelta, nextDelta, stageDelta, deltaPredicates, disjunctionTupleIndex, ruleAnalysis, tupleComparator, equalityProgram != null ? equalityProgram.getStore() : null, equalityGraph, rule);
            if (controlFlag) break;
        }

        if (deltaPredicates.contains(org.semanticweb.kaon2.datalog.equality.EqualityRule.equalityPredicate))
            this.equalityProgram = controlFlag ? null : equalityProgram;
    }


    public void execute() throws KAON2Exception {
        iteration = 0;
        if (observer != null) observer.visitTask(this);
        changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < ruleEvaluators.length; i++) {
                ruleEvaluators[i].execute();
                if (controlFlag) break;
            }
            if (equalityProgram != null && equalityProgram.runToFixpoint())
                changed = true;
            iteration++;
            if (observer != null) {
                observer.visitRuleW(this);
                if (controlFlag) break;
            }
        }
        if (observer != null)
            observer.visitTaskEnd(this);
    }

    /**
     * Accept a visitor.
     * @param visitor the visitor object.
     */
    public void accept(ProgramVisitor visitor) {
        visitor.visitRuleW(this);
    }

    public DeltaRuleEvaluator[] getRuleEvaluators() {
        return ruleEvaluators;
    }

    public int getIteration() {
        return iteration;
    }

    public void reset() {
        for (DeltaRuleEvaluator ruleEvaluator : ruleEvaluators) {
            ruleEvaluator.reset();
            if (controlFlag) break;
        }
    }

}
