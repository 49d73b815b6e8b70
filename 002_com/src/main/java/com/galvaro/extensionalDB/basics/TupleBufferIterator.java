package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

/*
 * An iterator for the tuples of a TupleBuffer.
 */
class TupleBufferIterator implements Iterator<ITuple> {

    /** the parent tuple array */
    final TupleBuffer owner;

    /** index for parent tuple array */
    int index;

    /**
     * Constructor.
     */
    TupleBufferIterator(TupleBuffer t) {
        owner = t;
        index = 0;
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        // count is read on every call, so tuples added to the owner during iteration are still
        // visited.
        return index < owner.count;
    }

    /**
     * @see java.util.Iterator#next()
     */
    public Tuple next() {
        // next() does not check hasNext() first. Every element must be a Tuple, or the cast throws
        // ClassCastException.
        return (Tuple) owner.elements[index++];
    }

    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {
    }

}
