/*
 * Holds the predicate and the owning Program shared by the built-in matchers, leaving matchLiteral
 * to subclasses.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.LiteralMatcher;

/**
 * Common base of the matchers for the built-in expression predicates of a {@link Program}.
 */
public abstract class PredicateRule implements LiteralMatcher {

    protected final Predicate predicate;
    final Program program;

    public PredicateRule( Program program, Predicate pred ) {
        this.program = program;
        predicate = pred;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * The owning Program acts as the DatalogCompiler for any literal this matcher accepts.
     */
    public DatalogCompiler getCompiler() {
        return program;
    }

    /**
     * These are fixed answers: every built-in matcher reports itself as not final and as
     * recursive, whatever its predicate.
     */
    public boolean isFinal() {
        return false;
    }

    public int getArity() {
        return this.predicate.getArity();
    }

    public boolean isRecursive() {
        return true;
    }

}
