/*
 * Represents an atom, possibly negated, that applies a predicate to an argument array and may be
 * scoped by a module term. Groundness, closedness and free variables come from walking the
 * arguments and then the module when one is set. The per-index accessors classify each argument by
 * the KAON2 interface it implements and cast it to the matching transport type. Methods that would
 * build a modified literal throw UnsupportedOperationException, so a literal stays as it was
 * built.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class TLiteral extends TFactFormula implements Literal {
    private static final long serialVersionUID = -8502851537665121963L;

    private final TTerm _module;
    private final boolean _isPositive;
    private final TPredicate _predicate;
    private final TTerm[] _arguments;

    /**
     * Stores the varargs array directly, and getArguments returns that same array, so writing into
     * it changes this literal.
     */
    public TLiteral(TTerm module, boolean isPositive, TPredicate predicate, TTerm... arguments) {
        _module = module;
        _isPositive = isPositive;
        _predicate = predicate;
        _arguments = arguments;
    }

    /**
     * Leaves the module null; isClosed, isGround and getFreeVariables skip a null module.
     */
    public TLiteral(boolean isPositive, TPredicate predicate, TTerm... arguments) {
        this(null, isPositive, predicate, arguments);
    }

    public TTerm getModule() {
        return _module;
    }

    public boolean isPositive() {
        return _isPositive;
    }

    public TPredicate getPredicate() {
        return _predicate;
    }

    public boolean isClosed() {
		for (int i = 0; i < _arguments.length; ++i)
			if (!_arguments[i].isClosed())
				return false;
		if (_module != null && !_module.isClosed()) return false;
		return true;
    }

    public boolean isGround() {
		for (int i = 0; i < _arguments.length; ++i)
			if (!_arguments[i].isGround())
				return false;
		if (_module != null && !_module.isGround()) return false;
		return true;
    }

    /**
     * Returns null when the predicate is another TPredicate implementation rather than a
     * TPredicateSymbol.
     */
    public TPredicateSymbol getPredicateSymbol() {
        if (_predicate instanceof TPredicateSymbol) return (TPredicateSymbol) _predicate;
        return null;
    }

    public TTerm[] getArguments() { return _arguments; }
    /**
     * Arity is read from the predicate, not counted from the arguments.
     */
    public int getArity() { return _predicate.getArity(); }

    public boolean isArgumentBoundToVariable(int index) {
        return _arguments[index] instanceof Variable;
    }

    public boolean isArgumentBoundToConstant(int index) {
        return _arguments[index] instanceof Constant;
    }

    public boolean isArgumentBoundToFunctionalTerm(int index) {
        return _arguments[index] instanceof FunctionalTerm;
    }

    public TTerm getArgument(int index) {
        return _arguments[index];
    }

    /**
     * This getter and the constant and functional-term getters below return null when the argument
     * is of another kind. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public TVariable getArgumentVariable(int index) {
        if (_arguments[index] instanceof Variable) return (TVariable) _arguments[index];
        return null;
    }

    public TConstant getArgumentConstant(int index) {
        if (_arguments[index] instanceof Constant) return (TConstant) _arguments[index];
        return null;
    }

    public TFunctionalTerm getArgumentFunctionalTerm(int index) {
        if (_arguments[index] instanceof FunctionalTerm) return (TFunctionalTerm) _arguments[index];
        return null;
    }

    /**
     * Stops at the first argument that contains the variable; with no arguments the result is
     * false.
     */
    public boolean containsVariable(Variable variable) {
    	for (int i = 0; i < _arguments.length; ++i)
        	if (_arguments[i].containsVariable(variable))
        		return true;
        return false;
    }

    /**
     * None of the replace methods builds a new literal; each always throws
     * UnsupportedOperationException.
     */
    public Literal replacePredicate(Predicate predicate) {
        throw new UnsupportedOperationException();
    }

    public Literal replacePredicateAndPolarity(boolean isPositive, Predicate predicate) {
        throw new UnsupportedOperationException();
    }

    public Literal replaceModule(Term module) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Adds the argument variables in order, then the module's, into the caller's set.
     */
    public void getFreeVariables(Set<Variable> variables) {
    	for (int i = 0; i < _arguments.length; ++i)
        	_arguments[i].getFreeVariables(variables);
    	if (_module != null) _module.getFreeVariables(variables);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }
}
