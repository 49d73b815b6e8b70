package com.galvaro.datalog.builtins;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An interface that models an instantiated built-in. 
 * 
 *
 */
public interface BuiltinPredicate extends PredicateSymbol {
    
    /**
     * @return the arguments of this built-in.
     */
    public Term[] getArguments();
    
    /**
     * Get the argument with the specified index.
     * 
     * @param index the index of the argument to get
     * @return the specified argument
     */
    public Term getArgument(int index);
    
    /**
     * @return the built-in predicate symbol that should be used to look-up 
     * the implementation
     */
    public PredicateSymbol getOriginalPredicate();
}
