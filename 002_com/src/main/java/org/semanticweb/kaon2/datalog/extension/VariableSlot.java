package org.semanticweb.kaon2.datalog.extension;

/**
 * A literal argument bound to a variable: its value is at this index of the
 * rows of the incoming cursor.
 */
public final class VariableSlot {
    /**
     * A column of the incoming row, taken by LiteralCursor from the layout at that point.
     */
    public final int index;

    public VariableSlot(int index) {
        this.index = index;
    }
}
