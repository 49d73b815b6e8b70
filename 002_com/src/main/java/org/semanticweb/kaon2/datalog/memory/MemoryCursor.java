package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class MemoryCursor implements TupleCursor {
    
    // the parent memory extension
    final NullaryMemoryExtension owner;
    
    // whether the cursor is exhausted
    protected boolean done;
    
    // the position
    protected int position;
    
    // the constructor
    public MemoryCursor(NullaryMemoryExtension owner) {
        this.owner=owner;
        done=false;
    }

    public org.semanticweb.kaon2.datalog.extension.Relation getRelation() {
        return owner;
    }

    public boolean[] getFlags() {
        return NullaryMemoryExtension.emptyBounds;
    }

    public int[][] getKeyColumns() {
        return null;
    }

    public Object[] getTuple() {
        return NullaryMemoryExtension.emptyTuple;
    }

    public int getBindingCount() {
        return 0;
    }
    
    public void reset() {
        position=0;
        done=!owner.present;
    }
    
    public void close() {
        done=true;
        position=0;
    }
    
    public Object[] fetchTuple() {
        return NullaryMemoryExtension.emptyTuple;
    }
    
    public boolean isDone() {
        return done;
    }
    
    public void advance() {
        done=true;
        ++position;
    }
    
    public int getPosition() {
        return position;
    }

}
