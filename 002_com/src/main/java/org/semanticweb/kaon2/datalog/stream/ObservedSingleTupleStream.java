/*
 * Extends SingleTupleStream to report cursor events to a RuleVisitor: visitResult after open,
 * visitResultFinal after each advance, and visitResultEnd before close. SingleTupleStream.create
 * picks this class whenever its listener is non-null.
 */
package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * A variant of {@link SingleTupleStream} that notifies a listener. 
 *
 */
public class ObservedSingleTupleStream extends SingleTupleStream {
    protected final RuleVisitor listener;
    
    /**
     * @param listener
     */
    public ObservedSingleTupleStream(RuleVisitor listener, Object[] tuple) {
        super(tuple);
        this.listener = listener;
    }
    
    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.stream.SingleTupleStream#open()
     */
    @Override
    public void open() {
        super.open();
        listener.visitResult(this);
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.stream.SingleTupleStream#closeCursor()
     */
    @Override
    public void closeCursor() {
        listener.visitResultEnd(this);
        super.closeCursor();
    }

    /* (non-Javadoc)
     * @see org.semanticweb.kaon2.datalog.stream.SingleTupleStream#moveToNextRow()
     */
    @Override
    public void moveToNextRow() {
        super.moveToNextRow();
        // Runs after the base has set exhausted, so the listener always sees the stream already
        // past its single row.
        listener.visitResultFinal(this);
    }
}
