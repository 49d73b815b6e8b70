/*
 * Adds listener callbacks to a FlagDeltaCursor: visitResult after open, visitResultFinal after
 * each advance and visitResultEnd before close.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListeningFlagDeltaCursor extends FlagDeltaCursor {

    final FlagDelta owner;
    protected RuleVisitor listener;

    public ListeningFlagDeltaCursor(FlagDelta owner, RuleVisitor listener) {
        super(owner);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void open() {
        super.open();
        // Runs after super.open, so the listener sees the row state already set from the owner's
        // flag.
        this.listener.visitResult(this);
    }

    @Override
    public void closeCursor() {
        // Runs before super.closeCursor, so the listener sees the cursor before it is forced past
        // the last row.
        this.listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void moveToNextRow() {
        super.moveToNextRow();
        this.listener.visitResultFinal(this);
    }

}
