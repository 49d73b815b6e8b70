/*
 * Cursor over a predicate extension that reports its life cycle to a RuleVisitor: once after the
 * underlying cursor opens, after every move to the next row, and once before it closes. The call
 * order gives the listener a cursor that is already positioned when notified of opening and still
 * open when notified of its end.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;

public class NotifyingCursor extends ExtensionCursor {

    /**
     * Receives the three notifications; it is handed this cursor itself, so it can read the
     * current row.
     */
    protected RuleVisitor listener;
    final PredicateExtension predicateExtension;

    public NotifyingCursor(PredicateExtension predicateExtension, RuleVisitor listener, ExecutionContext executionContext, boolean[] selectedPositions, int[][] parameters) {
        super(predicateExtension, executionContext, selectedPositions, parameters);
        this.predicateExtension = predicateExtension;
        this.listener = listener;
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        // Notified only after super.open, so the listener sees the cursor already on its first
        // row.
        listener.visitResult(this);
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // Notified before super.closeCursor, while the cursor's state can still be read.
        listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        // Called after the move, so the listener sees the new row, or the cursor already past its
        // last row.
        listener.visitResultFinal(this);
    }

}
