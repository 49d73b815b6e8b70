/*
 * Walks a snapshot array taken from the set's toArray when the iterator is made, with index rising
 * from 0.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator of an <code>ImmutableLinkedSet</code> over its elements in insertion order; it removes nothing.
 */
class RefreshTask<E> implements Iterator<E> {

    protected final Object[] elements;
    protected int index;

    RefreshTask(ImmutableLinkedSet<E> owner) {
        elements=owner.toArray();
    }

    public boolean hasNext() {
        return index<elements.length;
    }

    @SuppressWarnings("unchecked")
    public E next() {
        // Past the end this throws NoSuchElementException, as Iterator requires, instead of the
        // array's own exception.
        if (index>=elements.length)
            throw new NoSuchElementException();
        return (E)elements[index++];
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
