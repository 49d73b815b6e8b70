/*
 * Walks clauses backward along their getPrevious links. The clause given to the constructor comes
 * first, and the walk ends at the first null link; remove is not supported.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.saturation.Clause;

/**
 * Walks a doubly linked chain of axioms backwards, starting at the given one.
 */
public class ChainIterator implements Iterator<Clause> {
    /**
     * Clause that the next call returns. Null means the walk is over, which is also the case from
     * the start when the constructor gets null.
     */
    protected Clause current;

    public ChainIterator(Clause last) {
        current = last;
    }

    public boolean hasNext() {
        return (current != null);
    }

    public Clause next() {
        if (current == null) throw new NoSuchElementException();
        Clause result = current;
        current = current.getPrevious();
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
