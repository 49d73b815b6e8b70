package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Thrown when a term of a kind the database can not store is to be stored.
 */
public class InvalidTermTypeException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * The term goes into the message through its string form.
     */
    public InvalidTermTypeException(Term term) {
        super("invalid term type: " + term);
    }
}
