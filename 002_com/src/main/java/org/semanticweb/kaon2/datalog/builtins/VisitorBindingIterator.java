/*
 * Wraps BindingIterator so that a RuleVisitor is told when results open, advance and close.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * A {@link BindingIterator} which notifies a rule visitor of its state changes.
 */
public class VisitorBindingIterator extends BindingIterator {
	protected final RuleVisitor visitor;

	public VisitorBindingIterator(BuiltinExtension extension, RuleVisitor visitor, boolean[] bound) {
		super(extension, bound);
		this.visitor = visitor;
	}

	@Override
	public void open() {
		super.open();
		// The visitor is told after opening, so it sees the opened state.
		visitor.visitResult(this);
	}

	@Override
	public void closeCursor() {
		// The visitor is told before closing, while the cursor still holds its results.
		visitor.visitResultEnd(this);
		super.closeCursor();
	}

	@Override
	public void moveToNextRow() {
		super.moveToNextRow();
		// The visitor is told after the move, so it sees the new row.
		visitor.visitResultFinal(this);
	}
}
