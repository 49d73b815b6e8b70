package com.galvaro.datalog.builtins;

import org.semanticweb.kaon2.datalog.extension.Relation;

/**
 * An interface for instantiated built-ins that are implemented in Java.
 * 
 *
 */
public interface BuiltinImplementation extends Relation {

    /**
     * Initializes the built-in.
     * 
     * @param evaluator the evaluator this built-in is used in
     * @param builtinPredicate the built-in predicate symbol for this Java built-in
     */
    public void initialize(BuiltinEvaluator evaluator, BuiltinPredicate builtinPredicate);
    
}
