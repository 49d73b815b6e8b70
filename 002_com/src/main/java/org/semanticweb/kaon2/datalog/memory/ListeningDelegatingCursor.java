/*
 * Wraps the forwarding cursor so that a RuleVisitor is notified at each stage: visitResult after
 * opening, visitResultFinal after every advance, and visitResultEnd before closing.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListeningDelegatingCursor extends DelegatingCursor {
    
    protected RuleVisitor listener;
    
    public ListeningDelegatingCursor(MemoryRelation owner,RuleVisitor listener,ResultCursor delegate) {
        super(owner,delegate);
        this.listener=listener;
    }
    
    @Override
    public void open() throws KAON2Exception {
        super.open();
        listener.visitResult(this);
    }
    
    @Override
    public void closeCursor() throws KAON2Exception {
        // The listener is called while the wrapped cursor is still open, before it is closed.
        listener.visitResultEnd(this);
        super.closeCursor();
    }
    
    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }
}
