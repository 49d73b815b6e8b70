/*
 * Presents a list of TupleBlocks as one EdbTupleCursor whose block cursors all fill the same
 * rowBuffer, so currentRow returns one array whose contents change on each move. open starts at
 * block 0, and moveToNextRow and isAfterLast both go through advance, which closes an exhausted
 * block and opens later ones until one has a row. Until open is called, currentCursor is null and
 * a nonempty cursor reports not after-last. With an empty block list the cursor is after-last at
 * once.
 */
package com.galvaro.extensionalDB.basics;

import java.util.List;

import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/*
 * Cursor on TupleBlockStore.
 *
 */
public final class TupleCursor implements EdbTupleCursor {

    protected final List<TupleBlock> blocks;

    /**
     * Sized to the owner's arity and handed to every block cursor, which writes its rows into it.
     */
    protected final Object[] rowBuffer;

    protected BlockCursor currentCursor;

    protected int blockIndex;

    /**
     * Counts moveToNextRow calls; closeCursor sets it back to 0.
     */
    protected int rowCount;

    protected boolean atEnd;

    protected boolean empty;

    final TupleBlockStore owner;

    public TupleCursor(TupleBlockStore owner, List blockList) {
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

    public int getArity() {
        return owner.arity;
    }

    /**
     * Opens the cursor.
     */
    public void open() {
        if (!empty) {
            blockIndex = 0;

            currentCursor = blocks.get(blockIndex).openCursor(rowBuffer);
            currentCursor.open();
            // Does not move; it only skips ahead if the first block is already after-last.
            advance(false, true);
        }
    }

    /**
     * Closes the cursor and resets internal variables.
     */
    public void closeCursor() {
        if (!empty) {
            blockIndex = -1;

            currentCursor.closeCursor();

            rowCount = 0;
        }
    }

    public Object[] currentRow() {
        return rowBuffer;
    }

    public boolean isAfterLast() {
        // This can close the current block and open later ones, so it changes state without
        // consuming a row.
        return advance(false, false);
    }

    public void moveToNextRow() {
        rowCount++;
        advance(true, true);
    }

    /**
     * Returns the number of rows advanced so far.
     *
     * @return the number of rows advanced so far
     */

    public int getIndex() {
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
                currentCursor.moveToNextRow();
            }
            if (currentCursor.isAfterLast()) {
                currentCursor.closeCursor();
                // For blocks of 2, 0 and 1 rows: leaving the first block opens and closes the
                // empty second one and stops on the third; leaving the third runs blockIndex to 3
                // and returns true.
                blockIndex++;
                while (true) {
                    if (blockIndex < blocks.size()) {
                        currentCursor = blocks.get(blockIndex).openCursor(rowBuffer);
                        currentCursor.open();
                        if (currentCursor.isAfterLast()) { // Look for nonempty block
                            currentCursor.closeCursor();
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
