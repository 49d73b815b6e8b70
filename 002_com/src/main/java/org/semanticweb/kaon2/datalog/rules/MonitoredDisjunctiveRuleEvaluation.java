/*
 * Wraps disjunctive rule evaluation so that a RuleVisitor is told when each run starts and ends,
 * leaving the evaluation itself to the superclass.
 */
package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionState;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.extension.Extension;

public class MonitoredDisjunctiveRuleEvaluation extends DisjunctiveRuleEvaluation {

    /**
     * Receives visitTask before and visitTaskEnd after each execute call.
     */
    protected final RuleVisitor monitor;

    public MonitoredDisjunctiveRuleEvaluation(RuleVisitor monitor, ExecutionContext context, Rule rule,
            DisjunctionState disjunctionState, Extension[] extensions, DisjunctionBuilder disjunctionBuilder,
            DisjunctionIndex atomDisjunction, DisjunctionTupleComparator disjunctionCounter,
            CompiledLiteral[] bodyMatchers, ResultCursor stratification, int[][] joinIndexes) {
        super(context, rule, disjunctionState, extensions, disjunctionBuilder, atomDisjunction, disjunctionCounter,
                bodyMatchers, stratification, joinIndexes);
        this.monitor = monitor;
    }

    @Override
    public void execute() throws KAON2Exception {
        // visitTaskEnd runs only if super.execute returns normally; a KAON2Exception propagates
        // past it, so the monitor then sees a start without an end.
        monitor.visitTask(this);
        super.execute();
        monitor.visitTaskEnd(this);
    }
}
