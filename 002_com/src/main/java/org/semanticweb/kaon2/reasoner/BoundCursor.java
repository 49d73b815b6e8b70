/*
 * Cursor over a PredicateIndexExtension that reports its lifecycle to a RuleVisitor. open notifies
 * the listener after the underlying open, so the listener sees an opened cursor. closeCursor
 * notifies it before closing, while the rows are still available. Each advance notifies it after
 * the move.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;

public class BoundCursor extends PredicateIndexExtensionCursor 
{

	protected RuleVisitor listener;
	final PredicateIndexExtension host;
	
	public BoundCursor(PredicateIndexExtension Host, RuleVisitor Listener, ExecutionContext input, boolean[] flags) {
		super(Host, input, flags);
		host=Host;
		listener=Listener;
	}

	@Override
	public void open() throws KAON2Exception {
		super.open();
		listener.visitResult(this);
	}
	
	@Override
	public void closeCursor() throws KAON2Exception {
		listener.visitResultEnd(this);
		super.closeCursor();
	}

	@Override
	public void moveToNextRow() throws KAON2Exception {
		super.moveToNextRow();
		listener.visitResultFinal(this);
	}
	
}
