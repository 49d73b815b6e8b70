/*
 * Cursor over index entries: check isEmpty before reading the current term, key and value, then
 * call advance to move to the next entry.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.saturation.Position;

/**
 * Iterations of indexes.
 */
public interface IndexIterator<F> {
    public boolean isEmpty();
    public void advance();
    public Position getTerm();
    public int getKey();
    public F getValue();
}
