/*
 * Iterates a nullary extension, which holds either no tuple or the one empty tuple, depending on
 * owner.present as read at open. At most one row is produced. open sets done from that flag, the
 * first moveToNextRow ends the cursor, and currentRow always returns the shared empty tuple.
 */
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

    public org.semanticweb.kaon2.datalog.extension.Relation getExtension() {
        return owner;
    }

    public boolean[] getFlags() {
        return NullaryMemoryExtension.emptyBounds;
    }

    public int[][] getIndexPairs() {
        return null;
    }

    public Object[] getValues() {
        return NullaryMemoryExtension.emptyTuple;
    }

    public int getArity() {
        return 0;
    }
    
    public void open() {
        // With present true, open gives index 0 and the cursor is not after last; one move makes
        // done true and the index 1. With present false, the cursor starts exhausted.
        position=0;
        done=!owner.present;
    }
    
    public void closeCursor() {
        done=true;
        position=0;
    }
    
    public Object[] currentRow() {
        return NullaryMemoryExtension.emptyTuple;
    }
    
    public boolean isAfterLast() {
        return done;
    }
    
    public void moveToNextRow() {
        done=true;
        ++position;
    }
    
    public int getIndex() {
        return position;
    }

}
