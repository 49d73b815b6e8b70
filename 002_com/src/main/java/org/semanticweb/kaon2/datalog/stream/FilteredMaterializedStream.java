package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.storage.RowComparator;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * A stream that buffers the output of its source stream to
 * a tuple table, and then sort the table using the <code>filter</code> before
 * reading the rows.
 * 
 *
 */
public class FilteredMaterializedStream extends MaterializedStream {
    protected final RowComparator filter;
    
    /**
     * @param source
     * @param filter
     *      a representative row comparator for sorting the output
     */
    public FilteredMaterializedStream(ResultCursor source, RowComparator filter) {
        super(source);
        this.filter = filter;
    }

    /**
     * Sorting happens before the iterator is created, so rows come out in filter order.
     */
    @Override
    protected void prepare(TupleTable table) throws KAON2Exception {
        table.sort(filter);
    }
}
