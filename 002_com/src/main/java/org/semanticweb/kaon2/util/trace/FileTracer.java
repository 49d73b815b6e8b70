/*
 * Writes a rule stratification to the file fixed at construction and hands the same object back.
 * Its evaluation callbacks for predicates, bodies, queries and rules all have empty bodies.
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
 * Tracer implementation dumping the state of the evaluation to the hard disk.
 */
public class FileTracer {
    public FileTracer(final File file) {
        this.file = file;
    }

    /**
     * The stratification writes itself through its own save method. An IOException is printed
     * rather than rethrown, and the argument is returned either way, so the result does not show
     * whether the file was written.
     */
    public RuleStratification save(final RuleStratification stratification) {
        try {
            stratification.save(file);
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
     * Package-private and not final, so classes in this package can reassign it after
     * construction.
     */
    File file;
}
