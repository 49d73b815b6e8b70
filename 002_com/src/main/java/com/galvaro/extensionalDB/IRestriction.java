package com.galvaro.extensionalDB;

/**
 * Restricts the answers of a lookup: the slice of results (start index and
 * number), the column to sort by, and a string the sort column must start
 * with or contain, optionally within one namespace.
 */
public interface IRestriction {

    /** String restriction type: the sort column starts with the start string. */
    int STARTS_WITH = 0;

    /** String restriction type: the sort column contains the start string. */
    int CONTAINS = 1;

    /**
     * Index of the first result to return.
     */
    int getStartIndex();

    /**
     * How many results to return.
     */
    int getResultNumber();

    int getSortColumn();

    String getStartString();

    /**
     * Either STARTS_WITH or CONTAINS.
     */
    int getStringRestrictionType();

    String getNamespaceFilter();
}
