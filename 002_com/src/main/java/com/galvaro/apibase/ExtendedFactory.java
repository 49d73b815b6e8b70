package com.galvaro.apibase;

import com.galvaro.internalapi.builtin.Builtin;
import com.galvaro.internalapi.logic.ILiteral;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The factory methods of the engine beyond the API: literals evaluated by a
 * builtin.
 */
public interface ExtendedFactory {

    /**
     * The returned literal carries the given builtin; IdCollector sets it right after
     * construction.
     */
    ILiteral builtinLiteral(PredicateSymbol predicate, boolean positive, Term[] arguments, Builtin builtin);
}
