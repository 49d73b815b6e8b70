/*
 * Orders literals, tuples or other objects by the text of one argument position. A Literal gives
 * its argument at sortColumn, an ITuple the element at that index of its arguments, and any other
 * object is compared as itself. The text can have one pair of enclosing single quotes removed
 * before a plain string comparison.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Sorts literals or tuples by the text of the argument in one column,
 * optionally ignoring the single quotes around constants.
 */
public class ColumnSortComparator implements RestrictionComparator<Object> {

    private final int sortColumn;
    private final boolean removeSingleQuotesFromConstants;
    /**
     * Null when built from a column number rather than from a Restriction.
     */
    private final Restriction restriction;

    public ColumnSortComparator(int sortColumn, boolean removeSingleQuotesFromConstants) {
        this.sortColumn = sortColumn;
        this.removeSingleQuotesFromConstants = removeSingleQuotesFromConstants;
        this.restriction = null;
    }

    public ColumnSortComparator(int sortColumn) {
        this(sortColumn, false);
    }

    public ColumnSortComparator(Restriction restriction, boolean removeSingleQuotesFromConstants) {
        // The sort column is read once here, so later changes to the restriction do not affect
        // this comparator.
        this.sortColumn = restriction.getSortColumn();
        this.removeSingleQuotesFromConstants = removeSingleQuotesFromConstants;
        this.restriction = restriction;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isRemoveSingleQuotesFromConstants() {
        return removeSingleQuotesFromConstants;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public int compare(Object o1, Object o2) {
        // Plain String ordering, so "10" sorts before "9".
        return key(o1).compareTo(key(o2));
    }

    private String key(Object o) {
        Object value = o;
        if (o instanceof Literal)
            value = ((Literal) o).getArgument(sortColumn);
        else if (o instanceof ITuple)
            value = ((ITuple) o).getArguments()[sortColumn];
        // A null value becomes the text "null" rather than causing an exception.
        String text = String.valueOf(value);
        // Only a pair of quotes enclosing the whole text is removed: "'abc'" becomes "abc", while
        // a lone "'" stays as it is because its length is 1.
        if (removeSingleQuotesFromConstants && text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
            text = text.substring(1, text.length() - 1);
        return text;
    }
}
