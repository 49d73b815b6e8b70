package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when a string can not be parsed into a term.
 */
public class StringNotAllowedAsTermException extends DataModelException {

    private static final long serialVersionUID = 1L;

    public StringNotAllowedAsTermException(String text, Throwable cause) {
        super("not a term: " + text, cause);
    }
}
