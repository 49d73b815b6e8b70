/*
 * Serves lookups on a MemoryRelation by extending IndexLookupStream over the relation's hash
 * index, and presents itself as a TupleCursor whose single column is bound.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.stream.IndexLookupStream;

public class MemoryStreamCursor extends IndexLookupStream implements TupleCursor {
    
    // the parent memory extension
    final MemoryRelation owner;
    
    // the constructor
    public MemoryStreamCursor(MemoryRelation owner) {
        // The key array gets one slot per store column, which is one slot for a MemoryRelation.
        super(owner.index,new Object[owner.store.getWidth()]);
        this.owner=owner;
    }

    public org.semanticweb.kaon2.datalog.extension.Relation getExtension() {
        return owner;
    }

    public boolean[] getFlags() {
        return MemoryRelation.TRUE_FLAGS;
    }

    public int[][] getIndexPairs() {
        return null;
    }

    public Object[] getValues() {
        return key;
    }
}
