package org.semanticweb.kaon2.datalog.storage;

/**
 * A simple comparator class for comparing rows of a {@link TupleTable}.
 */
public interface RowComparator {

    /**
     * Orders two rows that start at the given offsets in {@code rows}. This method returns a negative value if the first row is
     * smaller, a positive value if it is greater and zero if both are equal. For any two rows that are compared, this
     * method must return a value consistently.
     * 
     * @param rows the list of rows to compare.
     * @param first the position of the first row.
     * @param second the position of the second row.
     * @return an integer that specifies the order of the two rows.
     */
    public int compareRows(Object[] rows,int first,int second);
}
