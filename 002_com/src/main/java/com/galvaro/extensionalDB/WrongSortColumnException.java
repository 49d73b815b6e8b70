package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when a restriction sorts by a column the predicate does not have.
 */
public class WrongSortColumnException extends DataModelException {

    private static final long serialVersionUID = 1L;

    public WrongSortColumnException() {
        super("sort column out of range");
    }
}
