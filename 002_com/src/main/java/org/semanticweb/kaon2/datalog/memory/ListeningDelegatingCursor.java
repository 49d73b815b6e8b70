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
    public void reset() throws KAON2Exception {
        super.reset();
        listener.cursorReset(this);
    }
    
    @Override
    public void close() throws KAON2Exception {
        listener.cursorClosed(this);
        super.close();
    }
    
    @Override
    public void advance() throws KAON2Exception {
        super.advance();
        listener.cursorAdvanced(this);
    }
}
