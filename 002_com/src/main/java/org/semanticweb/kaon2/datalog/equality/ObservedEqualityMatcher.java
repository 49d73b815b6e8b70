/*
 * Adds listener callbacks to EqualityMatcher: visitResult after open has positioned the first row,
 * visitResultFinal after each move, and visitResultEnd before the source is closed.
 */
package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/** {@link EqualityMatcher} that reports to a {@link RuleVisitor}. */
public class ObservedEqualityMatcher extends EqualityMatcher {

    protected final RuleVisitor listener;

    public ObservedEqualityMatcher(RuleVisitor listener,EqualityStore store,ResultCursor source,boolean skipMerged) throws KAON2Exception {
        super(store,source,skipMerged);
        this.listener=listener;
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // Called while the source is still open, before super.closeCursor.
        listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        // Called after super.open, so the listener sees the first assembled row or the finished
        // state.
        listener.visitResult(this);
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }

}
