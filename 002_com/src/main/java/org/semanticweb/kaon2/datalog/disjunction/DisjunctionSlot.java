/*
 * Holds the disjunct tuples of one predicate of a disjunction index in a tuple table; reset
 * empties that table while the slot keeps its owner, predicate and index.
 */
package org.semanticweb.kaon2.datalog.disjunction;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * The disjunct tuples of one predicate.
 */
public class DisjunctionSlot {
    public static int loopBreakFlag;

    protected final DisjunctionIndex owner;
    protected final Predicate predicate;
    protected final int predicateIndex;
    protected final TupleTable table;

    public DisjunctionSlot(DisjunctionIndex owner, Predicate predicate, int predicateIndex) {
        this.owner = owner;
        this.predicate = predicate;
        this.predicateIndex = predicateIndex;
        // A predicate of arity zero still gets a table one column wide, so the table width is
        // never zero, while getSize still reports the arity, 0 in that case.
        this.table = new TupleTable(Math.max(predicate.getArity(), 1));
    }

    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * @return the number of values of an entry
     */
    public int getSize() {
        return predicate.getArity();
    }

    public TupleTable getTable() {
        return table;
    }

    public void reset() {
        table.clear();
    }
}
