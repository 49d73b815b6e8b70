/*
 * Wraps the extension cursor so that the rule visitor passed at construction is told about each
 * state change. It is notified after open and after every move, and before close, so on close it
 * sees the cursor while its rows are still valid.
 */
package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * An extension cursor which notifies a rule visitor of its state changes.
 */
public class OwnedExtensionCursor extends ExtensionCursor {
    protected final RuleVisitor owner;

    public OwnedExtensionCursor(final RuleVisitor ruleVisitor, final InterruptFlag flag, final ExecutionContext execContext, final ResultCursor resultCursor, final Relation relation, final LiteralCursor literalCursor) throws KAON2Exception {
        super(ruleVisitor, flag, execContext, resultCursor, relation, literalCursor);
        this.owner = ruleVisitor;
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // Notification comes first because super.closeCursor resets the count and closes the
        // relation and child cursors.
        this.owner.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void open() throws KAON2Exception {
        // The parent has already positioned the cursor on its first joined row, or after the last
        // one, by the time the visitor is told.
        super.open();
        this.owner.visitResult(this);
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        this.owner.visitResultFinal(this);
    }
}
