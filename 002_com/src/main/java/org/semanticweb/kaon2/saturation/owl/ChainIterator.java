package org.semanticweb.kaon2.saturation.owl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.saturation.Axiom2;

/**
 * Walks a doubly linked chain of axioms backwards, starting at the given one.
 */
public class ChainIterator implements Iterator<Axiom2> {
    /**
     * Next axiom to return, or null once the start of the chain has been passed.
     */
    protected Axiom2 current;

    public ChainIterator(Axiom2 last) {
        current = last;
    }

    public boolean hasNext() {
        return (current != null);
    }

    /**
     * Steps through the previous links. An axiom unlinked during the walk has null links, so the
     * walk ends early.
     */
    public Axiom2 next() {
        if (current == null) throw new NoSuchElementException();
        Axiom2 result = current;
        current = current.getPrevious();
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
