/*
 * Link of a leaf index list holding a term, its integer key and the stored value. Those three are
 * final; only next is relinked, which ListIndexNode uses when unlinking entries.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Position;

/**
 * An entry in a list node.
 */
public class ListEntry<F> {
    public final Position node;
    public final int key;
    public final F value;
    public ListEntry<F> next;
    
    public ListEntry(Position n, int k, F v, ListEntry<F> r) {
        node = n;
        key = k;
        value = v;
        next = r;
    }
}
