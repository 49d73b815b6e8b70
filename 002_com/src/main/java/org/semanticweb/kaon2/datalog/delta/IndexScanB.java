/*
 * Step strategy for DeltaIterator over an index lookup that needs no further checks. It stops on
 * the first match inside the owner's first..last window whose column 0 is not the sentinel;
 * otherwise it marks the iterator exhausted.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.storage.IndexMatchIterator;

public class IndexScanB implements Runnable {

    final DeltaIterator iterator;
    
    protected final IndexMatchIterator table;
    
    public IndexScanB(DeltaIterator iterator) {
        this.iterator = iterator;
        table = (IndexMatchIterator)iterator.table;
    }
    
    public void run() {
        for (int firstY = iterator.owner.first, lastY = iterator.owner.last; !table.isAfterLast(); table.moveToNextRow()) {
            iterator.currentRow = table.getRowIndex();
            if (firstY <= iterator.currentRow && iterator.currentRow <= lastY &&
                    iterator.values[0] != IndexedDelta.sentinel) return;
        }
        iterator.exhausted = true;
    }
    
}
