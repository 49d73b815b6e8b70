/*
 * Reads a rule stratification back from the file fixed at construction. All of its evaluation
 * callbacks, for predicates, bodies, queries and rules, have empty bodies, so load does the only
 * work.
 */
package org.semanticweb.kaon2.util.trace;

import java.io.File;
import java.io.IOException;

import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.rules.RuleGroupEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleSetEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleStratification;

/**
 * Tracer implementation restoring the state of the evaluation from the hard disk.
 */
public class BaseFileTracer {
    public BaseFileTracer(final File file) {
        this.file = file;
    }

    /**
     * Delegates to RuleStratification.load on the stored file. On an IOException the stack trace
     * is printed and the argument is returned unchanged, so the caller's value acts as the
     * fallback.
     */
    public RuleStratification load(RuleStratification stratification) {
        try {
            stratification = RuleStratification.load(file);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return stratification;
    }

    public void beginPredicate(final RuleSetEvaluator rse) {
    }

    public void endPredicate(final RuleSetEvaluator rse) {
    }

    public void visitPredicate(final RuleSetEvaluator rse) {
    }

    public void beginBody(final DatalogTask task) {
    }

    public void endBody(final DatalogTask task) {
    }

    public void visitQuery(final RuleGroupEvaluator query) {
    }

    public void beginRule(final ResultCursor cursor) {
    }

    public void endRule(final ResultCursor cursor) {
    }

    public void visitRule(final ResultCursor cursor) {
    }

    /**
     * Protected and final, so subclasses can read the file but not replace it.
     */
    protected final File file;
}
