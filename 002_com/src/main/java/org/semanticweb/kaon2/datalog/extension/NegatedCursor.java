/*
 * Filters the rows of a child cursor by a negated literal: for each child row the values bound
 * from it are copied into a tuple cursor of the relation, which is opened only to test whether any
 * tuple matches, and rows with no match are passed on. A passing row is copied into bindings
 * through the literal cursor's child binding map. Both open and moveToNextRow end in skip, so
 * after either call the current row is a non-matching one or the child is after last.
 */
package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A cursor which passes on the rows of its child for which a negated literal
 * holds: the relation has no tuple with the literal's arguments.
 */
public class NegatedCursor implements ResultCursor, DatalogVisitable {
    protected final InterruptFlag interruptFlag;
    protected final ResultCursor child;
    protected final TupleCursor state;
    protected final Object[] bindings;
    protected final Runnable forwardCopier;
    protected final Runnable backwardCopier;
    protected int count;

    public NegatedCursor(RuleVisitor visitor, InterruptFlag flag, ExecutionContext context, ResultCursor child, Relation relation, LiteralCursor literalCursor) throws KAON2Exception {
        this.interruptFlag = flag;
        this.child = child;
        Object[] arguments = literalCursor.getArguments();
        boolean[] bound = new boolean[arguments.length];
        int slots = 0;
        // Every argument counts as bound, since a negated literal with unbound variables is
        // rejected when its bindings are computed, leaving only slots and constants here.
        for (int i = 0; i < arguments.length; i++) {
            bound[i] = true;
            if (arguments[i] instanceof VariableSlot)
                slots++;
        }
        // Pairs of child row column and argument position, one per slot, for the forward copier.
        int[][] forward = new int[slots][];
        slots = 0;
        for (int i = 0; i < arguments.length; i++)
            if (arguments[i] instanceof VariableSlot)
                forward[slots++] = new int[] { ((VariableSlot) arguments[i]).index, i };
        this.state = relation.createCursor(visitor, context, bound, null);
        // Constants are written into the cursor's values once; the forward copier rewrites only
        // the slot positions for each row, so these stay in place.
        for (int i = 0; i < arguments.length; i++)
            if (arguments[i] instanceof Term)
                this.state.getValues()[i] = arguments[i];
        int[][] backward = literalCursor.getChildBindingMap();
        this.bindings = new Object[backward.length];
        // Both copiers capture the array that child.currentRow() returns now, so later rows reach
        // them only if the child keeps filling that same array.
        this.forwardCopier = ExtensionCursor.createCopier(child.currentRow(), state.getValues(), forward);
        this.backwardCopier = ExtensionCursor.createCopier(child.currentRow(), bindings, backward);
    }

    public int getArity() {
        return bindings.length;
    }

    public void open() throws KAON2Exception {
        count = 0;
        child.open();
        skip();
    }

    public void closeCursor() throws KAON2Exception {
        try {
            state.closeCursor();
        } finally {
            child.closeCursor();
        }
    }

    public Object[] currentRow() {
        return bindings;
    }

    public boolean isAfterLast() throws KAON2Exception {
        return child.isAfterLast();
    }

    public void moveToNextRow() throws KAON2Exception {
        interruptFlag.checkInterruptedKAON2();
        // Counts moves, so getIndex is the position of the current passing row: 0 after open, 2
        // after two moves.
        count++;
        child.moveToNextRow();
        skip();
    }

    public int getIndex() {
        return count;
    }

    /** Moves the child to its next row for which the relation has no match. */
    protected void skip() throws KAON2Exception {
        // Each child row opens and closes the relation cursor once; only whether it is empty
        // matters. A matching row is skipped without touching bindings.
        while (!child.isAfterLast()) {
            forwardCopier.run();
            state.open();
            boolean matched = !state.isAfterLast();
            // Closed before deciding, so the next row can open it again.
            state.closeCursor();
            if (!matched) {
                backwardCopier.run();
                return;
            }
            child.moveToNextRow();
        }
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitExtensionBuiltin(this);
    }

    public static ResultCursor create(RuleVisitor visitor, InterruptFlag flag, ExecutionContext context, ResultCursor child, Relation relation, LiteralCursor literalCursor) throws KAON2Exception {
        return new NegatedCursor(visitor, flag, context, child, relation, literalCursor);
    }
}
