/*
 * Read-only F-Logic method call that can be shipped between processes: a method name term,
 * argument terms, a call type, and results that are each either a term or an F-Logic molecule.
 * isClosed, isGround and getFreeVariables walk the name first, then the arguments, then the
 * results, delegating to each part. Rebuilding, substitution and visitor dispatch throw
 * UnsupportedOperationException, so callers needing those must work on another representation.
 */
package com.galvaro.collab.transport.flogic;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable F-Logic method call; each result is a term or a molecule.
 */
public class TFMethodCall implements FMethodCall, Transportable {
    private static final long serialVersionUID = -1954375536212840171L;

    private final TTerm _methodName;
    private final TTerm[] _arguments;
    private final FMethodCallType _type;
    /**
     * Each element must be a Term or an FMolecule: the loops below cast anything that is not a
     * Term to FMolecule, which throws ClassCastException for any other type.
     */
    private final Transportable[] _results;

    public TFMethodCall(TTerm methodName, TTerm[] arguments, FMethodCallType type, Transportable[] results) {
        _methodName = methodName;
        _arguments = arguments;
        _type = type;
        _results = results;
    }

    public TTerm getMethodName() {
        return _methodName;
    }

    public FMethodCallType getType() {
        return _type;
    }

    public int getNumberOfArguments() {
        return _arguments.length;
    }

    /**
     * Reads the stored array directly; an index outside 0 to getNumberOfArguments() minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public TTerm getArgument(int index) {
        return _arguments[index];
    }

    public TTerm[] getArguments() {
        return _arguments;
    }

    public int getNumberOfResults() {
        return _results.length;
    }

    public Transportable[] getResults() {
        return _results;
    }

    /**
     * Returns null instead of throwing when the result at this index is a molecule; pair it with
     * getResultFMolecule to read either kind.
     */
    public Term getResultTerm(int index) {
        return _results[index] instanceof Term ? (Term) _results[index] : null;
    }

    public FMolecule getResultFMolecule(int index) {
        return _results[index] instanceof FMolecule ? (FMolecule) _results[index] : null;
    }

    public FMethodCall replaceParts(Term methodName, Term[] arguments, FMethodCallType type, Object[] results) {
        throw new UnsupportedOperationException();
    }

    public FMethodCall apply(Map<Variable, Term> substitution) {
        throw new UnsupportedOperationException();
    }

    public boolean isClosed() {
        // Stops at the first part that is not closed; for example, with a closed name and a second
        // argument that is open, the result loop is never reached.
        if (!_methodName.isClosed()) return false;
        for (TTerm argument : _arguments)
            if (!argument.isClosed()) return false;
        for (Transportable result : _results)
            if (result instanceof Term ? !((Term) result).isClosed() : !((FMolecule) result).isClosed()) return false;
        return true;
    }

    public boolean isGround() {
        if (!_methodName.isGround()) return false;
        for (TTerm argument : _arguments)
            if (!argument.isGround()) return false;
        for (Transportable result : _results)
            if (result instanceof Term ? !((Term) result).isGround() : !((FMolecule) result).isGround()) return false;
        return true;
    }

    /**
     * Adds into the caller's set rather than returning a new one, so variables already there stay
     * and repeats collapse.
     */
    public void getFreeVariables(Set<Variable> freeVariables) {
        _methodName.getFreeVariables(freeVariables);
        for (TTerm argument : _arguments)
            argument.getFreeVariables(freeVariables);
        for (Transportable result : _results) {
            if (result instanceof Term)
                ((Term) result).getFreeVariables(freeVariables);
            else
                ((FMolecule) result).getFreeVariables(freeVariables);
        }
    }

    public Object accept(KAON2Visitor visitor) {
        throw new UnsupportedOperationException();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        new SquaredBracketFormatter(buffer, namespaces).visit(this);
    }
}
