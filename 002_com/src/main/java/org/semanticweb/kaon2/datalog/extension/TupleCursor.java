package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * A cursor over the result of an extension.
 */
public interface TupleCursor extends ResultCursor {
    Relation getExtension();

    boolean[] getFlags();

    int[][] getIndexPairs();

    Object[] getValues();
}
