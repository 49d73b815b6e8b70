/*
 * Joins each row of a child cursor with the tuples that an extension relation returns for it, as a
 * nested loop. For every child row, forwardCopier moves the child's variable values into the
 * relation cursor's input slots, and the relation cursor is reopened. Each resulting tuple becomes
 * one output row in bindings. backwardCopier fills in the child's columns and finalCopier fills in
 * the relation's columns. All three copiers are built once, over the arrays returned at
 * construction.
 */
package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A cursor which retrieves values from a datalog extension.
 */
public class ExtensionCursor implements ResultCursor, DatalogVisitable {
    protected final InterruptFlag interruptFlag;
    protected final ExecutionContext context;
    protected final ResultCursor child;
    protected final TupleCursor state;
    protected final Object[] bindings;
    protected final Runnable forwardCopier;
    protected final Runnable backwardCopier;
    protected final Runnable finalCopier;
    /**
     * Counts moveToNextRow calls since the last open or close. getIndex reports it.
     */
    protected int count;

    public ExtensionCursor(final RuleVisitor ruleVisitor, final InterruptFlag flag, final ExecutionContext execContext, ResultCursor resultCursor, Relation relation, final LiteralCursor literalCursor) throws KAON2Exception {
        boolean guard = DatalogExtension.guardEnabled;
        this.interruptFlag = flag;
        this.context = execContext;
        this.child = resultCursor;
        int[][] compoundConditions = literalCursor.getChildBindingMap();
        int[][] inputConditions = literalCursor.getExtensionBindingMap();
        int[][] forwardConditions;
        // Each output row holds the child's columns followed by the relation's columns, sized from
        // the two binding maps that LiteralCursor supplies.
        this.bindings = new Object[compoundConditions.length + inputConditions.length];
        final Object[] conditions = literalCursor.getArguments();
        // Marks the argument positions that are already bound before the relation is queried.
        // Those are variables taken from the child row (VariableSlot) and constants (Term).
        final boolean[] flags = new boolean[conditions.length];
        int variableCount = 0;
        int compoundCount = 0;
        do {
            if (conditions.length <= compoundCount) break;

            if (conditions[compoundCount] instanceof VariableSlot) {
                variableCount++;
                flags[compoundCount] = true;
                if (guard) KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
            }
            if (conditions[compoundCount] instanceof Term) flags[compoundCount] = true;
            compoundCount++;
            if (guard) break;
        } while (true);
        // The first pass only counted variable slots so that this array can be sized. The second
        // pass fills it.
        forwardConditions = new int[variableCount][];
        variableCount = 0;
        compoundCount = 0;
        do {
            if (conditions.length <= compoundCount) break;

            if (conditions[compoundCount] instanceof VariableSlot) {
                int variableIndex = ((VariableSlot) conditions[compoundCount]).index;
                // Each pair maps a child-row index to an argument position. For example, a
                // VariableSlot with index 2 in argument 0 gives {2, 0}, so the child's column 2
                // feeds the relation's input 0.
                forwardConditions[variableCount++] = new int[]{variableIndex, compoundCount};
            }
            compoundCount++;
            if (guard) break;
        } while (true);

        this.state = relation.createCursor(ruleVisitor, this.context, flags, literalCursor.getCursorArgument());
        int index = 0;
        do {
            if (conditions.length <= index) break;

            // Constants never change between child rows, so they are written into the relation's
            // input values once here rather than on every copy.
            if (conditions[index] instanceof Term)
                this.state.getValues()[index] = conditions[index];
            index++;
            if (guard) break;
        } while (true);

        this.forwardCopier = createCopier(this.child.currentRow(), this.state.getValues(), forwardConditions);
        this.backwardCopier = createCopier(this.child.currentRow(), this.bindings, compoundConditions);
        this.finalCopier = createCopier(this.state.currentRow(), this.bindings, inputConditions);
    }

    public int getArity() {
        return this.bindings.length;
    }

    /**
     * Returns the same array on every call, and its contents are overwritten as the cursor moves.
     */
    public Object[] currentRow() {
        return this.bindings;
    }

    public void closeCursor() throws KAON2Exception {
        this.count = 0;
        try {
            this.state.closeCursor();
        } finally {
            this.child.closeCursor();
        }
    }

    public void open() throws KAON2Exception {
        this.count = 0;
        this.child.open();
        drain();
    }

    public void moveToNextRow() throws KAON2Exception {
        this.interruptFlag.checkInterruptedKAON2();
        this.count++;
        this.state.moveToNextRow();
        // When the relation has no more tuples for the current child row, the child advances and
        // drain looks for the next child row that has a match. drain has already run all copiers,
        // so the copy below is not needed.
        if (this.state.isAfterLast()) {
            this.child.moveToNextRow();
            drain();
            if (!DatalogExtension.guardEnabled) return;
        }
        // Within one child row only the relation's columns change, so only finalCopier runs.
        this.finalCopier.run();
    }

    public boolean isAfterLast() throws KAON2Exception {
        // drain leaves the child after its last row only once no remaining child row yields a
        // tuple, so the child's state stands for the whole join.
        return this.child.isAfterLast();
    }

    public int getIndex() {
        return this.count;
    }

    /**
     * Skips child rows for which the relation returns nothing. The relation cursor is closed
     * before its inputs are overwritten and reopened for each child row. On the first match, both
     * copiers fill bindings and the cursor stays on that tuple.
     */
    protected final void drain() throws KAON2Exception {
        boolean guard = DatalogExtension.guardEnabled;
        while (!this.child.isAfterLast()) {
            this.state.closeCursor();
            this.interruptFlag.checkInterruptedKAON2();
            this.forwardCopier.run();
            this.state.open();
            if (!this.state.isAfterLast()) {
                this.backwardCopier.run();
                this.finalCopier.run();
                return;
            }
            this.child.moveToNextRow();
            if (guard) break;
        }
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitExtensionHandler(this);
    }

    public ResultCursor getChild() {
        return this.child;
    }

    public TupleCursor getState() {
        return this.state;
    }

    /**
     * Picks a copier by the number of pairs: none gives a no-op, one to three give the unrolled
     * copiers, and more give the looping MultiCopier. For example, two pairs yield a DoubleCopier.
     */
    public static Runnable createCopier(final Object[] inputs, final Object[] outputs, final int[][] pairs) {
        switch (pairs.length) {
            case 0:
                return new NoOpCopier();
            case 1:
                return new SingleCopier(inputs, outputs, pairs);
            case 2:
                return new DoubleCopier(inputs, outputs, pairs);
            case 3:
                return new TripleCopier(inputs, outputs, pairs);
            default:
                return new MultiCopier(inputs, outputs, pairs);
        }
    }

    public static ExtensionCursor create(final RuleVisitor ruleVisitor, final InterruptFlag flag, final ExecutionContext execContext, final ResultCursor resultCursor, final Relation relation, final LiteralCursor literalCursor) throws KAON2Exception {
        // Without a rule visitor a plain cursor is built. With one, the cursor reports its opens,
        // moves and closes to that visitor.
        return (ruleVisitor == null) ? new ExtensionCursor(ruleVisitor, flag, execContext, resultCursor, relation, literalCursor) : (ExtensionCursor) new OwnedExtensionCursor(ruleVisitor, flag, execContext, resultCursor, relation, literalCursor);
    }

}
