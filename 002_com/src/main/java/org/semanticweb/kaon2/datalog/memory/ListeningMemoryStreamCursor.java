/*
 * Adds RuleVisitor callbacks to an index lookup cursor over a MemoryRelation: visitResult once
 * opened, visitResultFinal after each move, and visitResultEnd while still open, just before
 * closing.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListeningMemoryStreamCursor extends MemoryStreamCursor {
    
    protected RuleVisitor listener;
    
    public ListeningMemoryStreamCursor(MemoryRelation owner,RuleVisitor listener) {
        super(owner);
        this.listener=listener;
    }

    @Override
    public void open() {
        super.open();
        listener.visitResult(this);
    }

    @Override
    public void closeCursor() {
        listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void moveToNextRow() {
        // The listener runs after the stream has moved, so it sees the new position.
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }
}
