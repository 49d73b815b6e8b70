package com.galvaro.extensionalDB.basics;

import java.util.List;

import org.semanticweb.kaon2.datalog.k;

/*
 * Cursor on TupleStore2.
 *
 */
public final class TupleCursor implements k {

    protected final List<TupleBlock> blocks;

    protected final Object[] rowBuffer;

    protected BlockCursor currentCursor;

    protected int blockIndex;

    protected int rowCount;

    protected boolean atEnd;

    protected boolean empty;

    final TupleStore2 owner;

    public TupleCursor(TupleStore2 owner, List blockList) {
        this.owner = owner;
        blockIndex = -1;
        atEnd = false;
        empty = false;
        this.blocks = blockList;
        rowBuffer = new Object[owner.arity];
        if (blocks.isEmpty()) {
            empty = true;
        }

        blockIndex = -1;
    }

    public int a_3() {
        return owner.arity;
    }

    /**
     * Opens the cursor.
     */
    public void b_3() {
        if (!empty) {
            blockIndex = 0;

            currentCursor = blocks.get(blockIndex).openCursor(rowBuffer);
            currentCursor.b_3();
            advance(false, true);
        }
    }

    /**
     * Closes the cursor and resets internal variables.
     */
    public void c() {
        if (!empty) {
            blockIndex = -1;

            currentCursor.c();

            rowCount = 0;
        }
    }

    public Object[] e() {
        return rowBuffer;
    }

    public boolean f() {
        return advance(false, false);
    }

    public void g() {
        rowCount++;
        advance(true, true);
    }

    /**
     * Returns the number of rows advanced so far.
     *
     * @return the number of rows advanced so far
     */

    public int h() {
        return rowCount;
    }

    /*
     * Advances the cursor
     */
    private boolean advance(boolean reset, boolean checkForEmptyBlocks) {
        if (empty)
            return true;
        boolean atEnd = false;
        // Advance the cursor in the block
        if (currentCursor != null) {
            if (reset) {
                currentCursor.g();
            }
            if (currentCursor.f()) {
                currentCursor.c();
                blockIndex++;
                while (true) {
                    if (blockIndex < blocks.size()) {
                        currentCursor = blocks.get(blockIndex).openCursor(rowBuffer);
                        currentCursor.b_3();
                        if (currentCursor.f()) { // Look for nonempty block
                            currentCursor.c();
                            blockIndex++;
                        } else
                            break;
                    } else {
                        atEnd = true;
                        break;
                    }
                }
            }
        }
        return atEnd;
    }
}
