/*
 * Presents a FlagDelta as zero-arity rows with no values and no flags, so at most one row is
 * visible per open. The owner's consumed flag, read at open, decides whether that row exists, and
 * a single advance ends the iteration.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class FlagDeltaCursor implements TupleCursor {

    final FlagDelta owner;
    protected boolean pending;
    /**
     * The number of moveToNextRow calls since open, returned by getIndex.
     */
    protected int count;

    public FlagDeltaCursor(FlagDelta owner) {
        this.owner = owner;
        this.pending = false;
    }

    public Relation getExtension() {
        return owner;
    }

    public boolean[] getFlags() {
        return FlagDelta.EMPTY_BOUND;
    }

    public int[][] getIndexPairs() {
        return null;
    }

    public Object[] getValues() {
        return FlagDelta.EMPTY_VALUES;
    }

    public int getArity() {
        return 0;
    }

    public void open() {
        this.count = 0;
        // If the owner holds the fact, pending becomes false, isAfterLast is false and one empty
        // row is visible; if it does not, the cursor starts after the last row.
        this.pending = !owner.consumed;
    }

    public void closeCursor() {
        // Closing forces the after-last state, so later reads see no row.
        this.pending = true;
    }

    public Object[] currentRow() {
        return FlagDelta.EMPTY_VALUES;
    }

    public boolean isAfterLast() {
        return this.pending;
    }

    public void moveToNextRow() {
        // After the single row, getIndex returns 1 and isAfterLast becomes true.
        ++count;
        this.pending = true;
    }

    @Override
    public int getIndex() {
        return count;
    }
    
}
