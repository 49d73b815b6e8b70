package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * A stream that buffers the output of its source stream,
 * and outputs them as inmemory temp relation.
 * 
 *
 */
public class MaterializedStream implements ResultCursor {
    protected final ResultCursor source;

    protected ResultCursor buffered;
    protected int size;
    
    public MaterializedStream(ResultCursor source) {
        this.source = source;
        size = -1;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getArity()
     */
    public int getArity() {
        return source.getArity();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#open()
     */
    public void open() throws KAON2Exception {
    // Set to -1 so getSize reports no size while materialization is in progress or after it has
    // failed.
    size = -1;
        // Drops any previously buffered table before a new one is built.
        closeCursor();
        TupleTable table = new TupleTable(getArity());
        // Only used for getOrAdd, so duplicate source rows are stored once.
        TupleHashIndex index = new TupleHashIndex(table);
    
        source.open();
        try {
            // Reads rows while the source still has a current row.
            while (!source.isAfterLast()) {
                index.getOrAdd(source.currentRow(), null);
                source.moveToNextRow();
            }
        } finally {
            // The source is always closed, even if reading a row throws.
            source.closeCursor();
        }
        // Hook that runs after all rows are collected and before iteration starts.
        prepare(table);
        buffered = table.iterator();
        buffered.open();
    size = table.getRowCount();
    }
    
    /**
     * Does nothing here; subclasses can reorder or otherwise change the table.
     */
    protected void prepare(TupleTable table) throws KAON2Exception {}
    
    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#closeCursor()
     */
    public void closeCursor() throws KAON2Exception {
    try {
        size = -1;
    if (buffered != null) buffered.closeCursor();
    } finally {
        // Cleared even if closing the inner cursor throws; row accessors then fail until open() is
        // called again.
        buffered = null;
    }
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#currentRow()
     */
    public Object[] currentRow() throws KAON2Exception {
        return buffered.currentRow();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#isAfterLast()
     */
    public boolean isAfterLast() throws KAON2Exception {
        return buffered.isAfterLast();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#moveToNextRow()
     */
    public void moveToNextRow() throws KAON2Exception {
        buffered.moveToNextRow();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getIndex()
     */
    public int getIndex() throws KAON2Exception {
        return buffered.getIndex();
    }

    /**
     * @return the number of rows buffered in this stream.
     */
    public int getSize() {
        return size;
    }
}
