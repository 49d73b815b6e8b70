package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when an index is asked for a column the predicate does not have.
 */
public class WrongColumnIndexException extends DataModelException {

    private static final long serialVersionUID = 1L;

    public WrongColumnIndexException() {
        super("index column out of range");
    }
}
