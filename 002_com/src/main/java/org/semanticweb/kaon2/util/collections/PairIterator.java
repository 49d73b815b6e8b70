/*
 * Iterates a PairSet's two elements, first then second, counting progress in index from 0. A third
 * call to next throws NoSuchElementException, and remove is unsupported.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.NoSuchElementException;

class PairIterator implements java.util.Iterator {

    final PairSet owner;
    protected int index;

    PairIterator(PairSet owner) {
        this.owner=owner;
    }
    
    public boolean hasNext() {
        // index reaches 2 once both elements have been returned.
        return index<=1;
    }

    public Object next() {
        switch (index) {            
            case 0: index++;
                    return owner.first;
            case 1: index++;
                    return owner.second;
            default: throw new NoSuchElementException();
        }
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
