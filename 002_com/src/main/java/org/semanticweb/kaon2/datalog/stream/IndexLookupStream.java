package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;

/**
 * A stream that contains a single tuple specified by a key.
 *
 */
public class IndexLookupStream implements ResultCursor {
    /** Index to be searched. */
    protected final TupleHashIndex index;
    
    /** Lookup key. */
    protected final Object[] key;
    
    /** Result tuple. */
    protected final Object[] tuple;
    
    /** Whether current iteration is already exhausted. */
    protected boolean exhausted;
    
    /** Position. */
    protected int position;
    
    /**
     * @param index
     * @param key
     *        an array of length equal to the width of the buffer of the index
     */
    public IndexLookupStream(TupleHashIndex index, Object[] key) {
        // The key is held by reference; changes to it before open() change the lookup.
        this.index = index;
        this.key = key;
        this.tuple = new Object[index.getBuffer().getWidth()];
        this.exhausted = false;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getArity()
     */
    public int getArity() {
        return tuple.length;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#open()
     */
    public void open() {
        // Each open() repeats the lookup, so the cursor reflects the index at that moment.
        position = 0;
        int resultIndex = index.lookup(key);
        // A missing key gives an empty stream without touching the tuple array.
        if (resultIndex == -1) {
            exhausted = true;
            return;
        }
        exhausted = false;
        // Copies the found row into tuple, which currentRow then returns.
        index.getBuffer().readRow(resultIndex, tuple);
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#closeCursor()
     */
    public void closeCursor() {
        position = 0;
        exhausted = true;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#currentRow()
     */
    public Object[] currentRow() {
        return tuple;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#isAfterLast()
     */
    public boolean isAfterLast() {
        return exhausted;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#moveToNextRow()
     */
    public void moveToNextRow() {
        // After the single row the stream is exhausted, and getIndex reports 1.
        position++;
        exhausted = true;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getIndex()
     */
    public int getIndex() {
        return position;
    }
    
}
