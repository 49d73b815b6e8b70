/*
 * Adapts a ResultCursor over a MemoryRelation's store to the TupleCursor interface. Row
 * navigation, arity, index, open and close are all forwarded to the wrapped cursor, while the
 * descriptive methods report that no column is bound. Open it before reading rows and close it
 * afterwards, as the wrapped cursor requires.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class DelegatingCursor implements TupleCursor {
    
    // the parent memory extension
    final MemoryRelation owner;
    
    // the underlying cursor
    protected final ResultCursor delegate;
    
    // the constructor
    public DelegatingCursor(MemoryRelation owner,ResultCursor delegate) {
        this.owner=owner;
        this.delegate=delegate;
    }

    public org.semanticweb.kaon2.datalog.extension.Relation getExtension() {
        return owner;
    }

    /**
     * A single false flag marks the relation's one column as unbound, which matches a full scan
     * that returns every stored tuple.
     */
    public boolean[] getFlags() {
        return MemoryRelation.FALSE_FLAGS;
    }

    public int[][] getIndexPairs() {
        return null;
    }

    /**
     * EMPTY_TUPLE has one null slot, matching the one unbound column.
     */
    public Object[] getValues() {
        return MemoryRelation.EMPTY_TUPLE;
    }

    public int getArity() {
        return delegate.getArity();
    }

    public void open() throws KAON2Exception {
        delegate.open();
    }

    public void closeCursor() throws KAON2Exception {
        delegate.closeCursor();
    }

    public Object[] currentRow() throws KAON2Exception {
        return delegate.currentRow();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return delegate.isAfterLast();
    }

    public void moveToNextRow() throws KAON2Exception {
        delegate.moveToNextRow();
    }

    public int getIndex() throws KAON2Exception {
        return delegate.getIndex();
    }
}
