/*
 * Walks a PagedTupleList slot by slot, reading its fields directly and stopping after size tuples,
 * so tuples added during iteration are reached too.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

class TupleStoreIterator implements Iterator<ITuple>{
    final PagedTupleList store;        
    int returned;
    int pageIndex;
    int slotIndex;        
    
    TupleStoreIterator(PagedTupleList store) {
        this.store = store;
        this.returned = 0;
        this.pageIndex = 0;
        this.slotIndex = 0;
    }
    
    public boolean hasNext() {
        return this.returned < store.size;
    }
    
    public Tuple next() {
        Tuple next = (Tuple)store.pages[pageIndex][slotIndex];
        // Moves to slot 0 of the next page at pageLength, matching how add fills pages.
        if (++this.slotIndex >= store.pageLength) {
            this.slotIndex = 0;
            this.pageIndex++;
        }
       this.returned++;
       return next;                
    }

    public void remove() {
        
    }                

}
