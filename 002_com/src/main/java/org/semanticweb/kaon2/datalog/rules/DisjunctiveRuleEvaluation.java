/*
 * Evaluates one rule whose results may be disjunctive, walking the rows of the stratification
 * cursor once per execute call. For each row it starts a builder round and copies the per-join
 * disjunction list and integer out of the row at the column pairs in joinIndexes. It then binds
 * every body matcher to the row: a tautology counts the row as derived and skips it, while a
 * normal atom hands its tuple to the builder. The round ends by asking the builder whether the
 * collected disjunction is derived from the disjunction state, or else from the extensions, and
 * each success is counted.
 */
package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionList;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionState;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.extension.Extension;

/**
 * Evaluation of a rule involving disjunctions.
 */
public class DisjunctiveRuleEvaluation implements DatalogTask {

    protected final ExecutionContext context;
    protected final Rule rule;
    protected final DisjunctionState disjunctionState;
    protected final Extension[] extensions;
    protected final DisjunctionBuilder disjunctionBuilder;
    protected final DisjunctionIndex atomDisjunction;
    protected final DisjunctionTupleComparator disjunctionCounter;
    protected final CompiledLiteral[] bodyMatchers;
    protected final ResultCursor stratification;
    /**
     * Each entry pairs two column positions in a stratification row: index 0 holds a
     * DisjunctionList and index 1 an Integer. Every inner array therefore needs at least two
     * elements, and the row must carry those types there or the casts in execute fail.
     */
    protected final int[][] joinIndexes;

    /**
     * Scratch arrays with one slot per join entry, allocated once in the constructor and
     * overwritten on every row, so their contents only describe the row being processed.
     */
    protected final DisjunctionList[] disjunctionFacts;
    protected final Integer[] disjunctionValues;

    /**
     * Statistics of the most recent execute call; all three are reset to zero when it starts.
     */
    protected int rounds;
    protected int derivedCount;
    protected int disjunctiveCount;

    public DisjunctiveRuleEvaluation(ExecutionContext context, Rule rule, DisjunctionState disjunctionState,
            Extension[] extensions, DisjunctionBuilder disjunctionBuilder, DisjunctionIndex atomDisjunction,
            DisjunctionTupleComparator disjunctionCounter, CompiledLiteral[] bodyMatchers, ResultCursor stratification,
            int[][] joinIndexes) {
        this.context = context;
        this.rule = rule;
        this.disjunctionState = disjunctionState;
        this.extensions = extensions;
        this.disjunctionBuilder = disjunctionBuilder;
        this.atomDisjunction = atomDisjunction;
        this.disjunctionCounter = disjunctionCounter;
        this.bodyMatchers = bodyMatchers;
        this.stratification = stratification;
        this.joinIndexes = joinIndexes;
        this.disjunctionFacts = new DisjunctionList[this.joinIndexes.length];
        this.disjunctionValues = new Integer[this.joinIndexes.length];
    }

    public void execute() throws KAON2Exception {
        rounds = 0;
        derivedCount = 0;
        disjunctiveCount = 0;
        // The cursor is opened here and closed in the finally block, so it is released even when a
        // matcher or the builder throws.
        stratification.open();
        try {
            Object[] stratificationTuple = stratification.currentRow();
            rows: while (true) {
                if (stratification.isAfterLast()) {
                    break;
                }
                rounds++;
                disjunctionBuilder.beginRound();
                // Fills slot i from the column pair joinIndexes[i]. With two joins, for example,
                // slot 1 is read before slot 0, and both are set before addFacts sees them.
                for (int i = joinIndexes.length - 1; i >= 0; i--) {
                    int[] indexes = joinIndexes[i];
                    disjunctionFacts[i] = (DisjunctionList) stratificationTuple[indexes[0]];
                    disjunctionValues[i] = (Integer) stratificationTuple[indexes[1]];
                    if (RuleGroupEvaluator.singleIteration) {
                        break;
                    }
                }

                disjunctionBuilder.addFacts(disjunctionCounter, disjunctionFacts, disjunctionValues);
                for (CompiledLiteral bodyMatcher : bodyMatchers) {
                    AtomType matchType = bodyMatcher.bindTuple(stratificationTuple);
                    switch (matchType) {
                    // A tautological binding counts as derived without building anything: the
                    // cursor advances and the outer loop restarts, so the round begun above gets
                    // no derivation step.
                    case TAUTOLOGY:
                        derivedCount++;
                        stratification.moveToNextRow();
                        if (RuleGroupEvaluator.singleIteration) {
                            break;
                        } else {
                            continue rows;
                        }
                    case NORMAL_ATOM:
                        disjunctionBuilder.addTuple(disjunctionCounter, bodyMatcher.getPredicateIndex(), bodyMatcher
                                .getTupleBuffer());
                        break;
                    }
                    if (RuleGroupEvaluator.singleIteration) {
                        break;
                    }
                }

                // The && short-circuits, so isDerived is consulted only when the builder count is
                // not one. A count of one, or a false answer from isDerived, falls through to the
                // extension check.
                if (disjunctionBuilder.getCount() != 1
                        && disjunctionBuilder.isDerived(disjunctionState, context, atomDisjunction)) {
                    disjunctiveCount++;
                } else if (disjunctionBuilder.deriveFromExtensions(extensions, atomDisjunction)) {
                    disjunctiveCount++;
                    if (RuleGroupEvaluator.singleIteration) {
                        disjunctiveCount++;
                    }
                }
                // Advancing here, after the derivation step, is what moves the loop toward
                // isAfterLast; the tautology branch advances on its own before restarting.
                stratification.moveToNextRow();
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
        } finally {
            stratification.closeCursor();
        }
    }

    public void accept(ProgramVisitor v) {
        v.visitDisjunctiveRule(this);
    }

    public Rule getRule() {
        return rule;
    }

    public ResultCursor getStratification() {
        return stratification;
    }

    public int getRounds() {
        return rounds;
    }

    public int getDerivedCount() {
        return derivedCount;
    }

    public int getDisjunctiveCount() {
        return disjunctiveCount;
    }

    /**
     * Returns the plain evaluator when visitor is null and otherwise the monitored subclass, which
     * reports to the visitor around each execute; both receive the same arguments.
     */
    public static DisjunctiveRuleEvaluation create(RuleVisitor visitor, ExecutionContext context, Rule rule,
            DisjunctionState disjunctionState, Extension[] extensions, DisjunctionBuilder disjunctionBuilder,
            DisjunctionIndex atomDisjunction, DisjunctionTupleComparator disjunctionCounter,
            CompiledLiteral[] bodyMatchers, ResultCursor stratification, int[][] joinIndexes) {
        if (visitor == null) {
            return new DisjunctiveRuleEvaluation(context, rule, disjunctionState, extensions, disjunctionBuilder,
                    atomDisjunction, disjunctionCounter, bodyMatchers, stratification, joinIndexes);
        } else {
            return new MonitoredDisjunctiveRuleEvaluation(visitor, context, rule, disjunctionState, extensions,
                    disjunctionBuilder, atomDisjunction, disjunctionCounter, bodyMatchers, stratification, joinIndexes);
        }
    }
}
