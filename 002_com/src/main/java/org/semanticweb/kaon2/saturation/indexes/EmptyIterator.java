/*
 * An IndexIterator with no entries: isEmpty is always true and every other method throws
 * IllegalStateException, so callers must check isEmpty first. The shared INSTANCE is cast to other
 * element types wherever an empty result is returned.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Position;

/**
 * An empty extended-index iterator.
 */
public class EmptyIterator implements IndexIterator<Object> {
    protected EmptyIterator() {}
    
    public static final EmptyIterator INSTANCE = new EmptyIterator();
 
    public boolean isEmpty() {
        return true;
    }
    
    public void advance() {
        throw new IllegalStateException();
    }
    
    public Position getTerm() {
        throw new IllegalStateException();
    }
    
    public int getKey() {
        throw new IllegalStateException();
    }
    
    public Object getValue() {
        throw new IllegalStateException();
    }
}
