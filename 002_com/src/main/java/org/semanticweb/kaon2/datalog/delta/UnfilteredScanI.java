/*
 * Step strategy for row-range tables that need no per-row checks. It skips rows whose column 0
 * holds the sentinel and otherwise stops; when rows run out it marks the iterator exhausted, and
 * the window comes from the range set by open().
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.storage.RowRangeIterator;

public class UnfilteredScanI implements Runnable {

    final DeltaIterator iterator;
    
    protected final RowRangeIterator table;
    
    public UnfilteredScanI(DeltaIterator iterator) {
        this.iterator = iterator;
        table = (RowRangeIterator)iterator.table;
    }
    
    public void run() {
        for (; !table.isAfterLast(); table.moveToNextRow()) {
            iterator.currentRow = table.getRowIndex();
            if (iterator.values[0] == IndexedDelta.sentinel) continue;
            return;
        }
        iterator.exhausted = true;
    }
    
}
