/*
 * Walks the owner's buckets in order and each chain from its head, locking the owner only while it
 * searches for the next live entry. The search always runs one entry ahead, so hasNext just checks
 * the stored entry, and next returns the entry found earlier before looking for the following one.
 * Subclasses turn the returned entry into a key or a value.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the live entries of a <code>CacheMap</code>.
 */
class TaskRunner implements Iterator {

    final CacheMap owner;
    protected int index;
    protected WeakEntry nextEntry;
    /** the value of the next entry, held so that it is not collected before it is returned */
    protected Object nextValue;
    protected WeakEntry lastReturned;

    TaskRunner(CacheMap owner) {
        this.owner=owner;
        index=-1;
        advance();
    }

    protected void advance() {
        // Resumes in the current chain after the entry just handed out; index starts at -1 so the
        // first search begins at bucket 0.
        WeakEntry entry=nextEntry==null ? null : nextEntry.next;
        nextEntry=null;
        nextValue=null;
        synchronized (owner) {
            while (true) {
                while (entry==null && ++index<owner.table.length)
                    entry=owner.table[index];
                if (entry==null)
                    return;
                Object value=entry.get();
                // Entries whose value is already gone are skipped rather than returned.
                if (value!=null) {
                    nextEntry=entry;
                    nextValue=value;
                    return;
                }
                entry=entry.next;
            }
        }
    }

    public boolean hasNext() {
        return nextEntry!=null;
    }

    protected WeakEntry nextEntry() {
        if (nextEntry==null)
            throw new NoSuchElementException();
        lastReturned=nextEntry;
        advance();
        return lastReturned;
    }

    public Object next() {
        return nextEntry();
    }

    public void remove() {
        if (lastReturned==null)
            throw new IllegalStateException();
        owner.remove(lastReturned.getKey());
        lastReturned=null;
    }
}
