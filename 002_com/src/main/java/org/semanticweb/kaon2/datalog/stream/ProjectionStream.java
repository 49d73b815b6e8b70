package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * A stream that skips result rows with a non-null second-to-last field
 * and drops the last two fields.
 * 
 *
 */
public class ProjectionStream implements ResultCursor {
    protected final ResultCursor source;
    
    protected final Object[] projected;
    
    protected int count;
    
    public ProjectionStream(ResultCursor source) {
        this.source = source;
        // The source must have at least two fields; the last two are never copied.
        this.projected = new Object[this.source.getArity() - 2];
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getArity()
     */
    public int getArity() {
        return source.getArity() - 2;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#open()
     */
    public void open() throws KAON2Exception {
        // Closes the source first, so a repeated open() starts from a fresh source cursor.
        closeCursor();
        count = 0;
        source.open();
        seekNext();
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
        return projected;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#isAfterLast()
     */
    public boolean isAfterLast() throws KAON2Exception {
        // Once seekNext has run, the source is either exhausted or positioned on a row that passed
        // the filter.
        return source.isAfterLast();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#moveToNextRow()
     */
    public void moveToNextRow() throws KAON2Exception {
        count++;
        source.moveToNextRow();
        seekNext();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.ResultCursor#getIndex()
     */
    public int getIndex() throws KAON2Exception {
        return count;
    }

    /**
     * Advances the source to the next row whose second-to-last field is null
     * and copies its leading fields into the projected row.
     * 
     * @throws KAON2Exception
     */
    protected void seekNext() throws KAON2Exception {
        // currentRow is read once; this relies on the source returning the same array that it
        // refills on moveToNextRow.
        Object[] source_row = source.currentRow();
        // Rows whose second-to-last field is non-null are skipped.
        while (!source.isAfterLast()) {
            if (source_row[source_row.length - 2] == null){
                // Copies only the leading fields into one reused array, so callers must copy a row
                // if they keep it.
                System.arraycopy(source_row, 0, projected, 0, projected.length);
                return;
            }
            source.moveToNextRow();
        }
    }
}
