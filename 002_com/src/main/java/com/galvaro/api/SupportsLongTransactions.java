package com.galvaro.api;

/**
 * The kinds of long transactions an operation runs in.
 */
public interface SupportsLongTransactions {

    /** whether the transaction reads or writes */
    public enum Mode {
        /**
         * There are two values only, so code that switches on the mode needs a branch for each.
         */
        Read, Write
    }

    /** how far the transaction reaches */
    public enum Extension {
        OntologyOnly, WithImports
    }
}
