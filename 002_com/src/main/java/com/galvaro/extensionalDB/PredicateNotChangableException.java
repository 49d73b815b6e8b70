package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Thrown when facts of a predicate that the database computes itself are to be changed.
 */
public class PredicateNotChangableException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * The message is followed by a space and then the predicate.
     */
    public PredicateNotChangableException(String message, PredicateSymbol predicate) {
        super(message + " " + predicate);
    }
}
