/*
 * Wraps an ArrayStream so that a RuleVisitor is told when the cursor opens and closes;
 * ArrayStream.create returns this type whenever it gets a non-null listener.
 */
package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * A variant of {@link ArrayStream} that notifies a listener. 
 *
 */
public class ObservedArrayStream extends ArrayStream {
    protected final RuleVisitor listener;
    
    public ObservedArrayStream(RuleVisitor listener, int arity) {
        super(arity);
        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.stream.ArrayStream#open()
     */
    @Override
    public void open() {
        super.open();
        listener.visitResult(this);
    }
    
    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.stream.ArrayStream#closeCursor()
     */
    @Override
    public void closeCursor() {
        // The listener sees the end before the base close runs.
        listener.visitResultEnd(this);
        super.closeCursor();
    }
}
