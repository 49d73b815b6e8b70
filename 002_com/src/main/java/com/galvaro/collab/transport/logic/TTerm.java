/*
 * Base for transportable logic terms. Its defaults describe a ground, argument-free term with no
 * variables, so subclasses override only what differs. Visitor acceptance and substitution are
 * final and throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.Transportable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public abstract class TTerm implements Term, Transportable {
    /**
     * One shared zero-length array is returned by getArguments, so terms with no arguments
     * allocate nothing.
     */
    private static final TTerm[] EMPTY = new TTerm[0];

    public final Object accept(KAON2Visitor visitor) {
        throw new UnsupportedOperationException();
    }

    public final Term apply(Map<Variable, Term> substitutions) {
        throw new UnsupportedOperationException();
    }

    public boolean containsVariable(Variable variable) {
        return false;
    }

    public Term getArgument(int index) {
        return null;
    }

    public Term[] getArguments() {
        return EMPTY;
    }

    public int getArity() {
        return 0;
    }

    /**
     * Wraps the set-filling overload in a new HashSet, so a subclass needs to override only that
     * overload.
     */
    public final Set<Variable> getFreeVariables() {
        Set<Variable> variables = new HashSet<Variable>();
        getFreeVariables(variables);
        return variables;
    }

    public void getFreeVariables(Set<Variable> variables) {
    }

    /**
     * Final and equal to isGround, so a term is closed exactly when it is ground, and a TVariable
     * is never closed.
     */
    public final boolean isClosed() {
        return isGround();
    }

    public boolean isGround() {
        return true;
    }

    @Override
    public final String toString() {
        StringBuffer s = new StringBuffer();
        toString(s, null);
        return s.toString();
    }

    /**
     * Null-safe equality: two nulls are equal, and one null against a non-null value is not.
     */
    protected static boolean safeEquals(Object x, Object y) {
        if (x == y) return true;
        if (x == null || y == null) return false;
        return x.equals(y);
    }
}
