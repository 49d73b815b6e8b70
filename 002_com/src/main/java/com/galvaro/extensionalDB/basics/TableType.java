package com.galvaro.extensionalDB.basics;

/**
 * The kinds of tuple store {@link TupleStoreFactory} can create.
 */
public enum TableType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    TPTuplePackage, TPMultiTupleTable, TPSimpleList
}
