/*
 * Skips forward over underlying rows that fail the owning cursor's filters and stops on the first
 * row that passes; if the underlying cursor runs out first, it marks the owning cursor exhausted.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;

public class FilteredAdvancer implements Advancer {
    final MemoryTupleCursor tupleCursor;

    protected FilteredAdvancer(final MemoryTupleCursor tupleCursor) {
        this.tupleCursor = tupleCursor;
    }

    public void advance() throws KAON2Exception {
        while (!this.tupleCursor.cursor.isAfterLast()) {
            if (this.tupleCursor.matchesFilters(this.tupleCursor.cursor.currentRow())) {
                return;
            }
            this.tupleCursor.cursor.moveToNextRow();
        }
        this.tupleCursor.exhausted = true;
    }
}
