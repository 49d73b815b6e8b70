/*
 * Used when a cursor needs no filtering: it accepts the underlying row as it is and only copies
 * the underlying cursor's end state into the exhausted flag.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;

public class DirectAdvancer implements Advancer {
    final MemoryTupleCursor tupleCursor;

    protected DirectAdvancer(final MemoryTupleCursor tupleCursor) {
        this.tupleCursor = tupleCursor;
    }

    public void advance() throws KAON2Exception {
        this.tupleCursor.exhausted = this.tupleCursor.cursor.isAfterLast();
    }
}
