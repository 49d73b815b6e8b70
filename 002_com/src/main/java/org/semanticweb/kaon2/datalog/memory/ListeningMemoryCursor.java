package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListeningMemoryCursor extends MemoryCursor {
    
    protected RuleVisitor listener;
    
    public ListeningMemoryCursor(NullaryMemoryExtension owner,RuleVisitor listener) {
        super(owner);
        this.listener=listener;
    }
    
    @Override
    public void reset() {
        super.reset();
        listener.cursorReset(this);
    }
    
    @Override
    public void close() {
        listener.cursorClosed(this);
        super.close();
    }
    
    @Override
    public void advance() {
        super.advance();
        listener.cursorAdvanced(this);
    }
}
