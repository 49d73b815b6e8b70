package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * A stream that limits by count and offset.
 * 
 *
 */
public class LimitStream implements ResultCursor {
    protected final ResultCursor source;
    
    /** Offset. */
    protected final int limit;
    
    /** Max count. */
    protected final int maxCount;
    
    /** Index. */
    protected int count;
    
    
    /**
     * @param source
     * @param limit
     * @param maxCount
     */
    public LimitStream(ResultCursor source, int limit, int maxCount) {
        this.source = source;
        // Number of source rows skipped on open.
        this.limit = limit;
        // A negative value means no cap on the number of rows.
        this.maxCount = maxCount;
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
        // count starts at 0 after the skip, so the skipped rows do not count against maxCount.
        count = 0;
        source.open();
        int i = 0;
        while(i < limit) {
            // Advances past rows without checking isAfterLast, so skipping relies on moveToNextRow being
            // harmless once the source is exhausted.
            source.moveToNextRow();
            i++;
        }
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#closeCursor()
     */
    public void closeCursor() throws KAON2Exception {
        count = 0;
        source.closeCursor();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#currentRow()
     */
    public Object[] currentRow() throws KAON2Exception {
        return source.currentRow();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#isAfterLast()
     */
    public boolean isAfterLast() throws KAON2Exception {
        // Exhausted when the source runs out, or when maxCount is non-negative and that many rows
        // have been returned. For example, maxCount 0 yields no rows.
        return( source.isAfterLast() 
                || maxCount >= 0 && count >= maxCount );  
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#moveToNextRow()
     */
    public void moveToNextRow() throws KAON2Exception {
        count++;
        source.moveToNextRow();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getIndex()
     */
    public int getIndex() {
        return count;
    }
}
