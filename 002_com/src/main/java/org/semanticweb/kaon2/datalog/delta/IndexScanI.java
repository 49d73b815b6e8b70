/*
 * Step strategy for row-range tables that need per-row checks. It skips rows marked with the
 * sentinel and rows failing matches(); the first..last window comes from the range that open()
 * set.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.storage.RowRangeIterator;

public class IndexScanI implements Runnable {

    final DeltaIterator iterator;

    protected final RowRangeIterator table;
    
    public IndexScanI(DeltaIterator iterator) {
        this.iterator = iterator;
        table = (RowRangeIterator)iterator.table;
    }
    
    public void run() {
        for (; !table.isAfterLast(); table.moveToNextRow()) {
            iterator.currentRow = table.getRowIndex();
            if (iterator.values[0] == IndexedDelta.sentinel
                    || !iterator.matches(iterator.values)) continue;
            return;
        }
        iterator.exhausted = true;
    }

}
