/*
 * Runs one rule over a cursor of rows. Each row is bound into the compiled literal and, when it
 * binds to a normal atom, checked against the extension. Three counters record the rows visited,
 * the tautologies skipped and the matches, and create chooses the monitored subclass when a
 * visitor is supplied.
 */
package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.DatalogException;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.Extension;

/**
 * Evaluation of a simple rule.
 */
public class SimpleRuleEvaluation implements DatalogTask {

    protected final Rule rule;
    protected final Extension extension;
    protected final CompiledLiteral matcher;
    protected final ResultCursor program;

    /**
     * Reset at the start of each execute call. steps counts every row, skipped the tautologies and
     * matched the normal atoms the extension accepts, so rows that bind normally but do not match
     * show up only in steps; 5 rows with 1 tautology and 3 matches give 5, 1 and 3.
     */
    protected int steps;
    protected int skipped;
    protected int matched;

    public SimpleRuleEvaluation(Rule rule, Extension extension, CompiledLiteral matcher, ResultCursor program) {
        this.rule = rule;
        this.extension = extension;
        this.matcher = matcher;
        this.program = program;
    }

    public void execute() throws KAON2Exception {
        steps = 0;
        skipped = 0;
        matched = 0;
        program.open();
        try {
            // The matcher's tuple buffer is fetched once and handed to the extension after each
            // bind, so the same array is reused for every row.
            Object[] matchTuple = matcher.getTupleBuffer();
            while (true) {
                if (program.isAfterLast()) {
                    break;
                }
                steps++;
                Object[] programTuple = program.currentRow();
                switch (matcher.bindTuple(programTuple)) {
                case NORMAL_ATOM:
                    if (extension.matches(matchTuple)) {
                        matched++;
                    }
                    break;
                case TAUTOLOGY:
                    skipped++;
                    break;
                // Any binding result other than a normal atom or a tautology aborts the run with a
                // DatalogException; the finally block still closes the cursor.
                default:
                    throw new DatalogException();
                }
                program.moveToNextRow();
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
        } finally {
            program.closeCursor();
        }
    }

    public void accept(ProgramVisitor v) {
        v.visitRuleM(this);
    }

    public Rule getRule() {
        return rule;
    }

    public ResultCursor getProgram() {
        return program;
    }

    public Extension getExtension() {
        return extension;
    }

    public int getSteps() {
        return steps;
    }

    public int getSkipped() {
        return skipped;
    }

    public int getMatched() {
        return matched;
    }

    public static SimpleRuleEvaluation create(RuleVisitor visitor, Rule rule, Extension extension,
            CompiledLiteral matcher, ResultCursor program) {
        if (visitor == null) {
            return new SimpleRuleEvaluation(rule, extension, matcher, program);
        } else {
            return new MonitoredSimpleRuleEvaluation(visitor, rule, extension, matcher, program);
        }
    }
}
