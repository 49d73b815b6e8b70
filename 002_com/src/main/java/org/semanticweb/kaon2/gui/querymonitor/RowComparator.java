package org.semanticweb.kaon2.gui.querymonitor;

import java.util.Comparator;
import java.util.List;

import org.semanticweb.kaon2.util.Cast;

/**
 * The <code>RowComparator</code> class compares rows in a table based upon a list of sorting keys.
 * 
 */
public class RowComparator implements Comparator<Object[]> {
    /**
     * The various sort keys.
     */
    protected final SortKey[] sortKeys;

    /**
     * Create a row comparator that compares rows according to the provided list of sort keys.
     * 
     * @param sortKeys a list of sort keys.
     */
    public RowComparator(List<SortKey> sortKeys) {
        this.sortKeys = new SortKey[sortKeys.size()];
        sortKeys.toArray(this.sortKeys);
    }

    /**
     * Comparison based on the sort keys.
     * 
     * @param first the first element.
     * @param second the second element.
     * @return comparison between the parts of the elements indexed by the keys.
     */
    @SuppressWarnings("unchecked")
    public int compare(Object[] first, Object[] second) {
        SortKey[] sortKeys = this.sortKeys;
        
        for (SortKey sortKey : sortKeys) {
            int comparison = ((Comparable) Cast.cast(first[sortKey.columnIndex])).compareTo(Cast.cast(second[sortKey.columnIndex]));
            // equal values fall through to the next key
            if (comparison != 0) {
                if (sortKey.ascending) {
                    return comparison;
                } else {
                    return -comparison;
                }
            }
        }

        return 0;
    }
}
