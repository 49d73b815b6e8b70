/*
 * Holds the tuples of one delta round in a deduplicating hash index over a tuple table, plus
 * secondary TupleIndex objects on chosen argument positions, and exposes the inclusive row window
 * first..last. insert adds new tuples and widens last. Copies made by copyWith share the table and
 * indices, and the range methods copy or shift first and last from other IndexedDelta objects, so
 * one store backs several windows. advance empties the shared table and indices, while reset only
 * empties the window. createCursor and createTask pick iterator and evaluator variants from the
 * visitor, the disjunctive flag and the predicate.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * A delta relation that stores its tuples in a hash table and keeps secondary indices on selected argument positions.
 */
public class IndexedDelta extends AbstractDeltaRule {

    protected static final Object sentinel = new Object();

    /**
     * Secondary lookup structures over the same table as store2; they are filled in insert and
     * cleared in advance.
     */
    protected final TupleIndex[] indices;
    /**
     * Owns the tuple table and deduplicates tuples; its row numbers are the positions the window
     * refers to.
     */
    protected final TupleHashIndex store2;
    protected final boolean disjunctive;

    /**
     * With last, an inclusive row range; it is empty whenever first > last, and 0 and -1 give a
     * count of 0.
     */
    protected int first;
    protected int last;

    /**
     * A one-element out-parameter that getOrAdd sets when the tuple was already present, reused
     * across inserts.
     */
    final boolean[] duplicateFlag;

    public IndexedDelta(Predicate predicate, DeltaStore store, boolean disjunctive) {
        super(predicate, store);
        this.disjunctive = disjunctive;

        this.duplicateFlag = new boolean[1];

        TupleTable tupleTable = new TupleTable(getArity());
        this.store2 = new TupleHashIndex(tupleTable);
        // Must follow the assignment of store2, because createIndices reads its table through
        // store2.getBuffer().
        this.indices = createIndices(this.predicate.getArity());

        // initialize as empty
        this.first = 0;
        this.last = -1;
    }

    /**
     * Shares the table and indices of previous, starts with an empty window and registers itself
     * in the given store, replacing any entry for the predicate.
     */
    protected IndexedDelta(IndexedDelta previous, DeltaStore store) {
        super(previous.getPredicate(), store);

        this.disjunctive = previous.disjunctive;

        this.duplicateFlag = new boolean[1];

        this.store2 = previous.store2;
        this.indices = previous.indices;

        this.first = 0;
        this.last = -1;

        store.deltas.put(this.predicate, this);
    }

    @Override
    public AbstractDeltaRule copyWith(DeltaStore store) {
        return new IndexedDelta(this, store);
    }

    public boolean isDisjunctive() {
        return disjunctive;
    }

    /**
     * Index column lists depend on arity: arity 2 gives the full pair and column 1, arity 3 gives
     * all columns, 0 and 2, and 2 and 1, and arity 0 gives an empty array.
     */
    protected TupleIndex[] createIndices(int arity) {
        boolean breakLoop = enabled;
        final TupleTable table = this.store2.getBuffer();
        TupleIndex[] indices;
        switch (arity) {
        case 1:
            indices = new TupleIndex[]{
                    new TupleIndex(table, new int[]{0})
            };
            break;
        case 2:
            indices = new TupleIndex[]{
                    new TupleIndex(table, new int[]{0, 1}),
                    new TupleIndex(table, new int[]{1})
            };
            break;
        case 3:
            indices = new TupleIndex[]{
                    new TupleIndex(table, new int[]{0, 1, 2}),
                    new TupleIndex(table, new int[]{0, 2}),
                    new TupleIndex(table, new int[]{2, 1})
            };
            break;
        default:
            indices = new TupleIndex[arity];
            for (int i = 0; i < indices.length; ++i) {
                indices[i] = new TupleIndex(table, new int[]{i});
                if (breakLoop) break;
            }
            break;
        }
        return indices;
    }

    @Override
    public TupleCursor createCursor(final RuleVisitor visitor, final ExecutionContext context, boolean[] bound,
            int[][] equalGroups) throws KAON2Exception {

        if (visitor == null) {
            return new DeltaIterator(this, bound, equalGroups);
        } else {
            return new ObservedDeltaIterator(this, visitor, bound, equalGroups);
        }
    }

    /**
     * Adds the tuple to the store and the indices; returns true if the tuple was already present.
     */
    public boolean insert(Object[] tuple) {
        boolean breakLoop = enabled;

        // getOrAdd returns the tuple's row and sets duplicateFlag[0] when the tuple already
        // existed.
        int row = this.store2.getOrAdd(tuple, this.duplicateFlag);
        if (!this.duplicateFlag[0]) {
            // Only new tuples widen the window and enter the indices. With rows 0 to 2 stored, a
            // new tuple at row 3 makes last 3, and Math.max keeps last from moving back.
            this.last = Math.max(row, this.last);
            for (int i = this.indices.length - 1; i >= 0; --i) {
                this.indices[i].insert(tuple, row);
                if (breakLoop) break;
            }
        }
        return this.duplicateFlag[0];
    }

    @Override
    public int getNumber() {
        // For example, first 2 and last 5 give 4, and the initial 0 and -1 give 0.
        return this.last - this.first + 1;
    }

    @Override
    public boolean isDone() {
        return this.first > this.last;
    }

    @Override
    public void advance() {
        boolean breakLoop = enabled;

        // This empties the table shared with every copy, so their windows now point at rows that
        // no longer exist.
        this.store2.clear();
        for (int i = this.indices.length - 1; i >= 0; --i) {
            this.indices[i].clear();
            if (breakLoop) break;
        }
        this.first = 0;
        this.last = -1;
    }

    @Override
    public void assignFrom(AbstractDeltaRule source) {
        IndexedDelta delta = (IndexedDelta) source;
        // Both this method and mergeFrom take only the source's last, leaving first unchanged.
        this.last = delta.last;
    }

    @Override
    public void mergeFrom(AbstractDeltaRule source) {
        IndexedDelta delta = (IndexedDelta) source;
        this.last = delta.last;
    }

    @Override
    public void startAfter(AbstractDeltaRule source) {
        IndexedDelta delta = (IndexedDelta) source;
        // The window starts just past the source's end: a source last of 4 gives first 5 and last
        // 4, which stays empty until inserts raise last.
        this.first = this.last = delta.last; ++this.first;
    }

    @Override
    public void copyCursorFrom(AbstractDeltaRule source) {
        IndexedDelta delta = (IndexedDelta) source;
        this.first = delta.first;
        this.last = delta.last;
    }

    @Override
    public void rangeFrom(AbstractDeltaRule old, AbstractDeltaRule current) {
        IndexedDelta dOld = (IndexedDelta) old;
        // Covers the rows old has beyond current: current last 3 and old last 7 give rows 4 to 7.
        this.first = ((IndexedDelta) current).last + 1;
        this.last = dOld.last;
    }

    @Override
    public void reset() {
        // Only the window is cleared; stored tuples and indices remain.
        this.first = 0;
        this.last = -1;
    }

    @Override
    public DatalogTask createTask(final InterruptFlag interruptFlag, final ExecutionContext context,
            final EqualityStore equalityStore, final DisjunctionIndex index, DisjunctionTupleComparator comparator,
            final List<Object> buffer, final boolean[] equalGroupFlags)
            throws KAON2Exception {

        // The disjunctive case is tested before the equality predicate, so a disjunctive equality
        // delta gets the disjunctive evaluator.
        if (disjunctive) {
            return new DisjunctiveDeltaEvaluator(this, interruptFlag, context, equalityStore, index, comparator,
                    buffer, equalGroupFlags);
        } else if (EqualityRule.equalityPredicate.equals(this.predicate)) {
            return new DistinctMultiDeltaEvaluator(this, interruptFlag, context, equalityStore, buffer, equalGroupFlags);
        } else {
            return new MultiDeltaEvaluator(this, interruptFlag, context, equalityStore, buffer, equalGroupFlags);
        }
    }

    protected static boolean objectsEqual(Object o1, Object o2) {
        // Treats two nulls as equal and never calls equals on null.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

}
