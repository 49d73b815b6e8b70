package org.semanticweb.kaon2.datalog.storage;

import java.util.Comparator;

import org.semanticweb.kaon2.util.Cast;

/**
 * An ordering on rows of a {@link TupleTable} based on a list of columns and a list of actual {@link Comparator Comparators} on each column.
 */
public final class ColumnComparator implements RowComparator {
    
    /**
     * The list of comparators used in this object.
     */
    protected final Comparator<?>[] comparators;

    /**
     * The columns to compare.
     */
    protected final int[] columns; 

    /**
     * Creates a new comparator based on the given list of comparators, which come in the order of the columns.
     * 
     * @param columns the columns to compare.
     * @param comparators the comparators to apply.
     */
    public ColumnComparator(int[] columns,Comparator<?>[] comparators) {
        this.columns=columns;
        this.comparators=comparators;
    }
    
    public int compareRows(Object[] rows,int from,int to) {
        for (int i=0,limit=columns.length;
                i<limit;
                i++) {
            int column=columns[i];
            Object fromvalue=rows[from+column];
            Object tovalue=rows[to+column];
            int diff=((Comparator)Cast.cast(comparators[i])).compare(fromvalue,tovalue);
            if (diff!=0) {
                return diff;
            }
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
        return 0;
    }
}
