package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when inferencing is asked for where it is not available.
 */
public class InferencingNotAvailableException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * Takes no arguments, so the message is always the same.
     */
    public InferencingNotAvailableException() {
        super("inferencing is not available");
    }
}
