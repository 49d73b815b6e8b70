package org.semanticweb.kaon2.gui.querymonitor;

/**
 * The <code>SortKey</code> class represents a sorting key for a table.
 * 
 */
public class SortKey {
    
    /**
     * The index of the column to sort by.
     */
    protected final int columnIndex;
    
    /**
     * Ascending or descending.
     */
    protected final boolean ascending;

    /**
     * Create a sort key.
     * 
     * @param columnIndex the index of the column to sort by.
     * @param ascending <code>true</code> if ascending.
     */
    public SortKey(int columnIndex, boolean ascending) {
        this.columnIndex = columnIndex;
        this.ascending = ascending;
    }
}
