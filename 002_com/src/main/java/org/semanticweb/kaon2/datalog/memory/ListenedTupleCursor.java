/*
 * Wraps the in-memory tuple cursor so that a RuleVisitor sees each step: visitResult after the
 * cursor opens and lands on its first row, visitResultFinal after each move to the next row, and
 * visitResultEnd just before the cursor closes.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListenedTupleCursor extends MemoryTupleCursor {
    protected final RuleVisitor listener;
    final IndexedMemoryExtension owner;

    public ListenedTupleCursor(final IndexedMemoryExtension owner, final RuleVisitor listener, final boolean[] flags, final int[][] multiequalities) throws KAON2Exception {
        super(owner, flags, multiequalities);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        this.listener.visitResult(this);
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // The listener is told before the underlying cursor closes, so the cursor is still open
        // when it is notified.
        this.listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        this.listener.visitResultFinal(this);
    }
}
