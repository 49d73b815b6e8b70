/*
 * Wraps an extension iterator so that a rule visitor is told when the cursor opens, moves to the
 * next row and closes.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An <code>ExtensionIterator</code> that also notifies a listener when it is opened, closed and moved to the next row.
 */
public class DatalogTrackingRule extends ExtensionIterator {

	protected org.semanticweb.kaon2.datalog.RuleVisitor listener;
	
	final NamedObjectsExtension extension;
	
	public DatalogTrackingRule(NamedObjectsExtension extension,org.semanticweb.kaon2.datalog.RuleVisitor listener,org.semanticweb.kaon2.datalog.ExecutionContext executionContext, boolean[] requested) {
		super(extension,executionContext,requested);
		this.extension=extension;
		this.listener=listener;
	}
	
    @Override
    public void open() throws KAON2Exception {
        // The listener is called only after the parent open returns, so if opening throws it is
        // never notified.
        super.open();
        listener.visitResult(this);
    }
    
    @Override
    public void closeCursor() throws KAON2Exception {
        // Notifies before the parent close runs, so the listener still sees the iterator as open.
        listener.visitResultEnd(this);
        super.closeCursor();
    }
    
    @Override
    public void moveToNextRow() throws KAON2Exception {
        // Advances first and then notifies, so the listener sees the new row.
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }
}
