/*
 * Task that drains the owner's delta buffer in one unbound pass, normalises each pending row
 * through the equality store and re-adds the result. Plain rows are rewritten and stored.
 * Disjunctive rows are expanded with the rule's clause, rewritten, checked for trivially true
 * equalities, sorted and deduplicated, then stored, or turned into an equality fact when a single
 * equality literal remains. Consumed rows get the sentinel in column 0 so later scans skip them.
 * Rows added during the pass are indexed at the end by flushUpTo, which advances owner.last, and
 * changed[0] records that any new fact appeared.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionList;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTuple;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.storage.TupleTable;
import org.semanticweb.kaon2.util.InterruptFlag;

public class DisjunctiveDeltaEvaluator implements DatalogTask {

    final IndexedDelta owner; 
    
    protected final InterruptFlag interruptFlag;
    protected final boolean[] changed;
    protected final Object[] scratch;
    protected final TupleTable store;
    protected final DeltaIterator deltaIterator;
    
    protected final DisjunctionIndex disjunction;
    protected final DisjunctionTupleComparator heads;
    protected final EqualityStore equalities;
    protected final DisjunctionBuilder accumulator;
    protected final int headIndex;
    protected final int equalityPredicateIndex;
    
    public DisjunctiveDeltaEvaluator(IndexedDelta owner, InterruptFlag interruptFlag, ExecutionContext executionContext, 
            EqualityStore equalities, DisjunctionIndex disjunction, 
            DisjunctionTupleComparator heads, List newDeltas, boolean[] changed) throws KAON2Exception {
        this.owner = owner;
        this.interruptFlag = interruptFlag;
        this.equalities = equalities;
        this.changed = changed;
        // Sized to the full arity, including the two disjunctive columns, so flushUpTo can read
        // whole rows.
        scratch = new Object[owner.getArity()];
        store = owner.store2.getBuffer();
        this.disjunction = disjunction;
        this.heads = heads;
        // Position of the head predicate and of the equality predicate in the clause; the two are
        // equal when the head is the equality predicate.
        headIndex = this.disjunction.getClause().indexOf(owner.predicate);
        equalityPredicateIndex = this.disjunction.getClause().indexOf(EqualityRule.equalityPredicate);
        accumulator = new DisjunctionBuilder();
        // All positions unbound, so every pending row in the window is visited.
        deltaIterator = (DeltaIterator) owner.createCursor(null, executionContext,new boolean[owner.predicate.getArity()], null);
    }

    public void execute() throws KAON2Exception {
        // Highest row index added so far, or -1 if none; the -2 returned for equality facts never
        // raises it.
        int lastAdded = -1;
        deltaIterator.open();
        try {
            for (Object[] tuple = deltaIterator.currentRow(); !deltaIterator.isAfterLast(); deltaIterator.moveToNextRow()) {
                lastAdded = Math.max(lastAdded, processTuple(tuple));
            }
        }
        finally {
            // Flushing in finally means rows added before an exception are still indexed and
            // owner.last still moves forward.
            if (lastAdded != -1) flushUpTo(lastAdded);
            deltaIterator.closeCursor();
        }
    }
    
    public void accept(ProgramVisitor visitor) {
        // do nothing
    }

    /*
     *========================================= 
     *             Utility Methods
     *========================================= 
     */
    
    protected int processTuple(Object[] tuple) {
        // process plain Datalog tuples
        int origWidth = tuple.length - 2;
        // The last two columns carry the disjunction; a null in the first of them marks a plain
        // tuple.
        if (tuple[origWidth] == null) {
            // A failed rewrite returns before the row is marked, so the row keeps its original
            // column 0.
            if (!equalities.rewrite(tuple, origWidth)) return -1;   // prune
            store.setCell(deltaIterator.getCurrentRow(), 0, IndexedDelta.sentinel);
            // An equality head with identical arguments, such as (a, a), is trivially true and is
            // dropped.
            if (headIndex == equalityPredicateIndex) {
                Object v0 = tuple[0];
                Object v1 = tuple[1];
                if (v0 == v1 || (v0 != null && v0.equals(v1))) return -1;   // prune
            }
            // getOrAdd gives the row index and sets duplicateFlag[0] when the tuple already
            // exists; a duplicate adds nothing.
            int lastAdded = owner.store2.getOrAdd(tuple, owner.duplicateFlag);
            if (owner.duplicateFlag[0]) return -1;
            changed[0] = true;
            return lastAdded;
        }
        // process disjunctive tuples
        accumulator.clear();
        int origArity = owner.predicate.getArity();
        // The head literal comes from the first origArity values, and the other disjuncts come
        // from the DisjunctionList and Integer held in the two extra columns.
        accumulator.addLiteral(headIndex, tuple, origArity);
        accumulator.addDisjunction((DisjunctionList)tuple[origArity], (Integer)tuple[origArity + 1]);
        if (!accumulator.applyEqualities(equalities)) return -1;      // prune
        store.setCell(deltaIterator.getCurrentRow(), 0, IndexedDelta.sentinel);
        // A disjunct that is a reflexive equality makes the whole disjunction true, so the tuple
        // is dropped.
        for (int a = accumulator.size() - 1; a >= 0; a--) {
            DisjunctionTuple disjTuple = accumulator.get(a);
            if (disjTuple.getPredicateIndex() == equalityPredicateIndex) {
                Object v0 = disjTuple.getValue(0);
                Object v1 = disjTuple.getValue(1);
                if (v0 == v1 || (v0 != null && v0.equals(v1))) return -1;   // prune
            }
        }
        // Sorting with the heads comparator and then removing duplicates gives a canonical form,
        // so getOrAdd can recognise equal disjunctions.
        accumulator.sort(heads);
        accumulator.removeDuplicates();
        // A lone equality literal is a plain fact; it goes to the equality store instead of the
        // buffer, and -2 means there is nothing to flush.
        if (headIndex == equalityPredicateIndex && accumulator.size() == 1) {
            DisjunctionTuple disjTuple = accumulator.get(0);
            equalities.addFact(disjTuple.getValue(0), disjTuple.getValue(1));
            changed[0] = true;
            return -2;
        }
        Object[] disjTuple = accumulator.toTuple(disjunction);
        int lastAdded = owner.store2.getOrAdd(disjTuple, owner.duplicateFlag);
        if (owner.duplicateFlag[0]) return -1;
        changed[0] = true;
        return lastAdded;
    }

    /**
     * Indexes rows owner.last+1 through lastAdded, skipping sentinel-marked rows, then moves
     * owner.last. For example, with last=9 and lastAdded=12, rows 10, 11 and 12 are inserted and
     * last becomes 12.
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
