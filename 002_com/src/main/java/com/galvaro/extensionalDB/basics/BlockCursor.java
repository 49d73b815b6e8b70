/*
 * Walks the used rows of a TupleBlock and copies each one into a single shared buffer, which
 * currentRow returns. Callers must copy a row they want to keep before moving on. A new cursor
 * counts as after the last row until open is called.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/**
 * A cursor over the rows of one {@link TupleBlock}, copying the current row
 * into a row buffer.
 */
public class BlockCursor implements EdbTupleCursor {
    protected final TupleBlock block;
    protected final Object[] rowBuffer;
    protected int position;

    public BlockCursor(TupleBlock block, Object[] rowBuffer) {
        this.block = block;
        this.rowBuffer = rowBuffer;
        this.position = block.used;
    }

    public int getArity() {
        return rowBuffer.length;
    }

    public void open() {
        position = 0;
        copy();
    }

    public void closeCursor() {
        position = block.used;
    }

    public Object[] currentRow() {
        return rowBuffer;
    }

    public boolean isAfterLast() {
        return position >= block.used;
    }

    public void moveToNextRow() {
        position++;
        copy();
    }

    public int getIndex() {
        return position;
    }

    /**
     * The guard means that stepping past the end leaves the last row in the buffer instead of
     * failing.
     */
    private void copy() {
        if (position < block.used)
            block.readRow(position, rowBuffer);
    }
}
