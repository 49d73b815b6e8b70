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

    public org.semanticweb.kaon2.datalog.extension.Relation getRelation() {
        return owner;
    }

    public boolean[] getFlags() {
        return MemoryRelation.FALSE_FLAGS;
    }

    public int[][] getKeyColumns() {
        return null;
    }

    public Object[] getTuple() {
        return MemoryRelation.EMPTY_TUPLE;
    }

    public int getBindingCount() throws KAON2Exception {
        return delegate.getBindingCount();
    }

    public void reset() throws KAON2Exception {
        delegate.reset();
    }

    public void close() throws KAON2Exception {
        delegate.close();
    }

    public Object[] fetchTuple() throws KAON2Exception {
        return delegate.fetchTuple();
    }

    public boolean isDone() throws KAON2Exception {
        return delegate.isDone();
    }

    public void advance() throws KAON2Exception {
        delegate.advance();
    }

    public int getPosition() throws KAON2Exception {
        return delegate.getPosition();
    }
}
