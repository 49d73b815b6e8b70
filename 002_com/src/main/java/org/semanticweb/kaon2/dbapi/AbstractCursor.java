/*
 * Presents a sequence of ResultCursor sub-cursors as one Cursor, opening them in order, skipping
 * any that has no rows once opened, and closing each before the next opens. Subclasses turn the
 * current row into an element in readRow. next reads that row and then calls step, which advances
 * the current sub-cursor and moves on to the next one once it passes its last row. The field
 * current is null once every sub-cursor is used up, and that is what hasNext tests; position
 * counts the rows consumed across all sub-cursors.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;

/******************************************************************************
 * Cursor that walks through the rows of several sub-cursors in turn.
 ******************************************************************************/

public abstract class AbstractCursor<E> implements Cursor<E> {
    
    protected final ExecutionContext input;
    protected final ResultCursor[] subCursors;
    /**
     * Index into subCursors of the open sub-cursor, or -1 before the first is opened; subclasses
     * use it to look up data for that sub-cursor.
     */
    protected int cursorIndex;
    protected ResultCursor current;
    
    protected int position;
    
    private static final String[] messages = {"", "", ""};

    public AbstractCursor(ExecutionContext input, ResultCursor[] subCursors) throws KAON2Exception {
        this.input = input;
        this.subCursors = subCursors;
        
        reset();
    }
    
    /**
     * Puts the index before the first sub-cursor so that nextSubCursor opens subCursors[0];
     * calling it again restarts from the first row.
     */
    protected void reset() throws KAON2Exception {
        current = null;
        cursorIndex = -1;
        position = 0;
        
        nextSubCursor();
    }
    
    public boolean isOpen() throws KAON2Exception {
        return input!=null;
    }
    
    /**
     * Counts by consuming the remaining rows, then rewinds and steps forward again to the old
     * position. For example, at position 2 with 5 rows in all, the first loop ends at 5, and the
     * replay stops at 2; if the replay runs out before reaching the old position, an exception is
     * raised.
     */
    public int size() throws KAON2Exception {
        int p = position;
        while(hasNext()) {
            step();
        }
        int size = position;
        closeCurrent();
        reset();
        while(hasNext() && position!=p) {
            step();
        }
        if(position!=p)
            throw new KAON2Exception(messages[2]);
        return size;
    }

    /**
     * The row is read before stepping, because step may close the current sub-cursor and set
     * current to null.
     */
    public E next() throws KAON2Exception {
        ensureOpen();
        if(current==null) {
            throw new KAON2Exception(messages[0]);
        }
        final E result = readRow();
        step();
        return result;
    }
    
    protected void step() throws KAON2Exception {
        ++position;
        current.moveToNextRow();
        if(current.isAfterLast()) {
            nextSubCursor();
        }
    }

    public boolean hasNext() throws KAON2Exception {
        ensureOpen();
        return current!=null && !current.isAfterLast();
    }

    public void close() throws KAON2Exception {
        if(isOpen()) {
            try {
                closeCurrent();
            } finally {
                input.close();
            }
        }
    }
    
    /**
     * Opens the following sub-cursors until one has a row; if none is left, current ends as null,
     * which is also the result for an empty subCursors array.
     */
    protected void nextSubCursor() throws KAON2Exception {
        for(;;) {
            if(cursorIndex<subCursors.length-1) {
                closeCurrent();
                current = subCursors[++cursorIndex];
                current.open();
                if(!current.isAfterLast()) return;
            } else {
                closeCurrent();
                return;
            }
        }
    }
    
    protected void closeCurrent() throws KAON2Exception {
        if(current!=null) {
            current.closeCursor();
        }
        current = null;
    }

    protected void ensureOpen() throws KAON2Exception {
        if(!isOpen()) {
            throw new KAON2Exception(messages[1]);
        }
    }
    
    protected abstract E readRow() throws KAON2Exception;
    
    /**
     * Closes the cursor on finalization and discards any exception.
     */
    @Override
    protected void finalize() { try { close(); } catch(KAON2Exception e) {} }

}
