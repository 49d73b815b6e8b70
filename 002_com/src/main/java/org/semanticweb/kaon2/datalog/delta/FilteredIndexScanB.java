/*
 * Step strategy for DeltaIterator when an index lookup still needs per-row checks. From the
 * current index match it moves forward until it finds a row inside the owner's first..last window,
 * without the sentinel in column 0, that passes matches(). If none is found it marks the iterator
 * exhausted.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.storage.IndexMatchIterator;

public class FilteredIndexScanB implements Runnable {

    final DeltaIterator iterator;

    protected final IndexMatchIterator table;
    
    public FilteredIndexScanB(DeltaIterator iterator) {
        this.iterator = iterator;
        table = (IndexMatchIterator)iterator.table;
    }
    
    public void run() {
        for (int firstY = iterator.owner.first, lastY = iterator.owner.last; !table.isAfterLast(); table.moveToNextRow()) {
            iterator.currentRow = table.getRowIndex();
            if (firstY <= iterator.currentRow && iterator.currentRow <= lastY &&
                    iterator.values[0] != IndexedDelta.sentinel && iterator.matches(iterator.values)) return;
        }
        iterator.exhausted = true;
    }
    
}
