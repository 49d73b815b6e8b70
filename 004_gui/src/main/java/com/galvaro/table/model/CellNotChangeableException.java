package com.galvaro.table.model;

/**
 * Thrown when a cell that is not changeable is to be changed.
 */
public class CellNotChangeableException extends RuntimeException {

    /**
     * The exception is unchecked, so methods that throw it need not declare it.
     */
    private static final long serialVersionUID = 1L;
}
