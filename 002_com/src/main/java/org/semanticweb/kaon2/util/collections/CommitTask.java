/*
 * Iterates a CompactHashSet by reading its arrays directly: buckets holds one more than the index
 * of each chain's first element, with 0 for an empty bucket, and links holds each element's
 * successor index, with -1 ending a chain. Once a chain runs out, advance moves to the next
 * non-empty bucket.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator of a <code>CompactHashSet</code>: walks the collision chains bucket by bucket.
 */
class CommitTask<E> implements Iterator<E> {

    protected final CompactHashSet<E> owner;
    protected int bucket;
    protected int nextIndex;
    protected Object last;
    protected boolean canRemove;

    CommitTask(CompactHashSet<E> owner) {
        this.owner=owner;
        bucket=-1;
        nextIndex=-1;
        advance();
    }

    protected void advance() {
        while (nextIndex==-1 && ++bucket<owner.buckets.length)
            nextIndex=owner.buckets[bucket]-1;
    }

    public boolean hasNext() {
        return nextIndex!=-1;
    }

    @SuppressWarnings("unchecked")
    public E next() {
        if (nextIndex==-1)
            throw new NoSuchElementException();
        last=owner.elements[nextIndex];
        nextIndex=owner.links[nextIndex*CompactHashSet.ENTRY_WIDTH+CompactHashSet.LINK_OFFSET];
        advance();
        canRemove=true;
        return (E)last;
    }

    public void remove() {
        if (!canRemove)
            throw new IllegalStateException();
        // Removal goes through the owner, and canRemove allows only one removal per call to next.
        owner.remove(last);
        canRemove=false;
    }
}
