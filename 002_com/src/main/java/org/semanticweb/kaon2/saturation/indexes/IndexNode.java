/*
 * Abstract node of a trie-shaped index. Inner nodes lead to children by integer symbol id. Leaf
 * nodes store entries made of a term, an int key and a value. copy gives a node that may share
 * structure with its source.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Position;

public abstract class IndexNode<F> {
    protected IndexNode() {
    }

    public abstract void add(Position p, int i, F f);
    
    public abstract boolean remove(Position p, int i, F f);
    
    public abstract IndexIterator<F> iterator();

    
    public abstract IndexNode<F> getChild(int t);
    
    public abstract IndexNode<F> removeChild(int t);

    
    /**
     * The boolean asks for a leaf node when a new child has to be created.
     */
    public abstract IndexNode<F> getOrCreateChild(int t, boolean l);
    
    public abstract IndexNode<F> copy();
}
