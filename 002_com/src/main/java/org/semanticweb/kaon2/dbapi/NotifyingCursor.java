/*
 * An IndividualCursor that reports its life cycle to a RuleVisitor: visitResult after opening,
 * visitResultFinal after each move to the next row, and visitResultEnd before closing. Every call
 * receives the cursor itself, so the listener can look at its state at each point.
 */
package org.semanticweb.kaon2.dbapi;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.jdbc.Program;
import org.semanticweb.kaon2.datalog.jdbc.QueryPlan;
import org.semanticweb.kaon2.util.InterruptFlag;

public class NotifyingCursor extends IndividualCursor {
    
    protected final RuleVisitor listener;

    public NotifyingCursor(RuleVisitor listener,
            InterruptFlag interruptFlag, ExecutionContext executionContext,
            Program program, ResultCursor parameterCursor,
            Variable[] parameterVariables, Variable[] answerVariables,
            QueryPlan plan) throws KAON2Exception {
        super(interruptFlag, executionContext, program, parameterCursor, parameterVariables,
                answerVariables, plan);
        this.listener = listener;
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // The listener is told before the superclass closes the cursor, while the cursor is still
        // open.
        listener.visitResultEnd(this);
        super.closeCursor();
    }

    @Override
    public void open() throws KAON2Exception {
        // Opening comes first, so the listener is notified only after the superclass open returns
        // without an exception.
        super.open();
        listener.visitResult(this);
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }

}
