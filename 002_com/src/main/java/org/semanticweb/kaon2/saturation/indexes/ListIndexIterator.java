/*
 * Walks the linked entries of one leaf node, starting from the head it had at construction.
 * Entries added later go in front of that head and are not visited. isEmpty turns true after the
 * last entry, and advance or the getters then throw a NullPointerException.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Position;

/**
 * A leaf-level index iterator.
 */
public class ListIndexIterator<F> implements IndexIterator<F> {
    protected ListEntry<F> current;
    
    public ListIndexIterator(ListIndexNode<F> root) {
        current = root.head;
    }
    
    public boolean isEmpty() {
        return current == null;
    }
    
    public void advance() {
        current = current.next;
    }
    
    public Position getTerm() {
        return current.node;
    }
    
    public int getKey() {
        return current.key;
    }
    
    public F getValue() {
        return current.value;
    }
}
