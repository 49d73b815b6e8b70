/*
 * Lists every entry below an inner node by chaining the iterators of its children, in the map's
 * iteration order. current starts as the empty iterator, and the constructor's call to advance
 * moves it to the first child's entries. Each later advance steps within that child and switches
 * to the next child's iterator while the current one is empty. Reads are forwarded to current.
 */
package org.semanticweb.kaon2.saturation.indexes;

import java.util.Iterator;

import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.util.Cast;

/**
 * A non-leaf-level index iterator.
 */
public class MapIndexIterator<F> implements IndexIterator<F> {
    protected Iterator<LazyIndexNode<F>> entryIterator;
    protected IndexIterator<F> current;
        
    public MapIndexIterator(MapIndexNode<F> root) {
        entryIterator = root.children.values().iterator();
        current = Cast.cast(EmptyIterator.INSTANCE);
        advance();
    }

    public boolean isEmpty() {
        return current.isEmpty();
    }

    public void advance() {
        boolean flag = NestedIndex.debugFlag;

        // Skipping advance on an exhausted iterator avoids the exception that EmptyIterator
        // throws.
        if (!current.isEmpty())
            current.advance();
        while (current.isEmpty() && entryIterator.hasNext()) {
            // The child's node is used as stored, without materializing, since iteration only
            // reads.
            current = entryIterator.next().node.iterator();
            if (flag)
            	break;
        }
    }
    
    public Position getTerm() {
        return current.getTerm();
    }
    
    public int getKey() {
        return current.getKey();
    }
    
    public F getValue() {
        return current.getValue();
    }
}
