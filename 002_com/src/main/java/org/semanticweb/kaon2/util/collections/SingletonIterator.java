/*
 * Returns a SingletonSet's element exactly once. pending starts true and next clears it, so any
 * later call to next throws NoSuchElementException; remove is unsupported.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.NoSuchElementException;

class SingletonIterator implements java.util.Iterator {

    final SingletonSet owner;
    protected boolean pending;

    SingletonIterator(SingletonSet owner) {
        this.owner=owner;
        pending=true;
    }
    
    public boolean hasNext() {
        return pending;
    }

    public Object next() {
        if (pending) {
            pending=false;
            return owner.element;            
        } else
            throw new NoSuchElementException();
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
