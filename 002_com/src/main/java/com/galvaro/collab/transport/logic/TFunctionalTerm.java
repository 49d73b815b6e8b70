/*
 * Term built from a function symbol applied to an array of argument terms, with arity equal to the
 * array length. Equality, hashing, variable containment, free variables and groundness all walk
 * the arguments in order. toString writes the symbol and then the comma-separated arguments in
 * parentheses, so f applied to a and b prints f(a,b) and zero arguments print f().
 */
package com.galvaro.collab.transport.logic;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Variable;

public class TFunctionalTerm extends TTerm implements FunctionalTerm {

    private static final long serialVersionUID = -4669665995471220483L;

    private final Object _functionSymbol;
    private final TTerm[] _args;

    public TFunctionalTerm(Object functionSymbol, TTerm[] args) {
        _functionSymbol = functionSymbol;
        _args = args;
    }

    public Object getFunctionSymbol() {
        return _functionSymbol;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        result.append(getFunctionSymbol());
        result.append('(');
        for (int i = 0; i < _args.length; i++) {
            if (i != 0) result.append(',');
            _args[i].toString(result, namespaces);
        }
        result.append(')');
    }

    @Override
    public int hashCode() {
        // The seed mixes the symbol's hash with the arity shifted left by 7, so arity 2 adds 256.
        int result = _functionSymbol.hashCode() + (getArity() << 7);
        for (TTerm arg : _args)
            result += result << 5 + arg.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TFunctionalTerm) {
            TFunctionalTerm ft = (TFunctionalTerm) o;
            // Arity is compared before the loop, which keeps the index i in range for ft._args.
            if (_functionSymbol.equals(ft._functionSymbol) && getArity() == ft.getArity()) {
                for (int i = 0; i < _args.length; i++)
                    if (!_args[i].equals(ft._args[i])) return false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsVariable(Variable variable) {
        // Returns true at the first argument containing the variable; with no arguments the result
        // is false.
        for (TTerm arg : _args)
            if (arg.containsVariable(variable)) return true;
        return false;
    }

    /**
     * No bounds check: index must be below getArity().
     */
    @Override
    public TTerm getArgument(int index) {
        return _args[index];
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    @Override
    public TTerm[] getArguments() {
        return _args;
    }

    @Override
    public int getArity() {
        return _args.length;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        for (TTerm arg : _args)
            arg.getFreeVariables(freeVariables);
    }

    /**
     * A term with no arguments counts as ground, since the loop never runs.
     */
    @Override
    public boolean isGround() {
        for (TTerm arg : _args)
            if (!arg.isGround()) return false;
        return true;
    }


}
