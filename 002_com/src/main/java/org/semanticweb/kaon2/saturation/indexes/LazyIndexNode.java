/*
 * Wraps an index node that may still be shared with another index. materialize replaces it with
 * its own copy, only while the lazy flag is set, and then clears the flag.
 */
package org.semanticweb.kaon2.saturation.indexes;

/**
 * A lazy index node.
 */
public class LazyIndexNode<F> {
    public boolean lazy;
    public IndexNode<F> node;
    
    public LazyIndexNode(boolean f, IndexNode<F> n) {
        lazy = f;
        node = n;
    }
    
    public void materialize() {
        if (lazy) {
            node = node.copy();
            lazy = false;
        }
    }
}
