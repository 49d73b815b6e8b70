/*
 * Task that, for each input value, runs one pass per argument position of the owner's predicate.
 * Each pass finds the delta rows holding the input at that position, rewrites them through the
 * equality store and re-adds them. One cursor per position is built up front, with only that
 * position bound. Every visited row is then marked with the sentinel, rows added in a pass are
 * indexed by flushUpTo, and changed[0] is set when anything was added.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.storage.TupleTable;
import org.semanticweb.kaon2.util.InterruptFlag;

public class MultiDeltaEvaluator implements DatalogTask {
    
    final IndexedDelta owner; 
    
    protected final InterruptFlag interruptFlag;
    protected final EqualityStore equalities;
    protected final boolean[] changed;
    protected final Object[] scratch;
    protected final List<Object> inputs;
    protected final DeltaIterator[] iterators;
    
    
    public MultiDeltaEvaluator(IndexedDelta owner, InterruptFlag interruptFlag, ExecutionContext executionContext, 
            EqualityStore equalities, List inputs, boolean[] changed) throws KAON2Exception {
        this.owner = owner;
        this.interruptFlag = interruptFlag;
        this.equalities = equalities;
        this.inputs = inputs;
        this.changed = changed;
        scratch = new Object[owner.getArity()];
        // One cursor per predicate argument; the disjunctive columns are not counted.
        iterators = new DeltaIterator[owner.predicate.getArity()];
        boolean[] pattern = new boolean[iterators.length];
        for (int a = 0; a < iterators.length; a++) {
            // The shared pattern has only position a set while cursor a is built, and is cleared
            // again before the next cursor.
            pattern[a] = true;
            iterators[a] = (DeltaIterator) owner.createCursor(null, executionContext,pattern,null);
            pattern[a] = false;
        }
    }
    
    public void execute() throws KAON2Exception {
        // Inputs are handled in list order, and each one goes through every position.
        for (int a = 0; a < inputs.size(); a++)
            processInput(inputs.get(a));
    }
    
    public void accept(ProgramVisitor visitor) {
        // do nothing
    }

    /*
     *========================================= 
     *             Utility Methods
     *========================================= 
     */
    
    protected void processInput(Object input) throws KAON2Exception {
        TupleTable table = owner.store2.getBuffer();
        for (int a = 0; a < iterators.length; a++) {
            // Checked before each pass and after each row; an interrupt throws out, and the
            // finally block still flushes.
            interruptFlag.checkInterruptedKAON2();
            DeltaIterator iterator = iterators[a];
            // Only slot a is written; the other slots are unbound in this cursor, so their values
            // are ignored.
            iterator.getValues()[a] = input;
            int lastAdded = -1;
            iterator.open();
            try {
                for (Object[] tuple = iterator.currentRow(); !iterator.isAfterLast(); iterator.moveToNextRow()) {
                    lastAdded = Math.max(lastAdded, processTuple(tuple));
                    // The row is marked after processTuple has read it, including rows that were
                    // pruned or were duplicates, so no cursor returns it again.
                    table.setCell(iterator.getCurrentRow(), 0, IndexedDelta.sentinel);
                    interruptFlag.checkInterruptedKAON2();
                }
            }
            finally {
                // Flushing after every pass indexes the new rows and moves owner.last, so later
                // passes and inputs can find them.
                if (lastAdded != -1) {
                    changed[0] = true;
                    flushUpTo(lastAdded);
                }
                iterator.closeCursor();
            }
        }
    }
    
    protected int processTuple(Object[] tuple) {
        // The rewrite works in place on the cursor's row array before the tuple is stored.
        if (!equalities.rewrite(tuple, tuple.length)) return -1;
        int lastAdded = owner.store2.getOrAdd(tuple, owner.duplicateFlag);
        if (owner.duplicateFlag[0]) return -1;
        else return lastAdded;
    }

    /**
     * Indexes rows owner.last+1 through lastAdded whose column 0 is not the sentinel, then sets
     * owner.last. For example, with last=4 and lastAdded=6, rows 5 and 6 are inserted and last
     * becomes 6.
     */
    protected void flushUpTo(int lastAdded) {
        int index = owner.last + 1;
        TupleTable store = owner.store2.getBuffer();
        while (index <= lastAdded) {
            store.readRow(index, scratch);
            if (scratch[0] != IndexedDelta.sentinel) {
                for (int a = owner.indices.length - 1; a >= 0; a--) {
                    owner.indices[a].insert(scratch, index);
                }
            }
            index++;
        }
        owner.last = lastAdded;
    }

}
