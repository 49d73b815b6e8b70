/*
 * Reads the tuples of an indexed memory extension that match a pattern of bound positions and
 * equality groups. The constructor picks the access path once: a full scan when nothing is bound,
 * a hash lookup when every column is bound on an indexed extension, and otherwise the partition
 * index with the longest bound prefix plus a list of bound positions it leaves unchecked. Callers
 * put the bound values into the array from getValues before open, which copies them into the
 * lookup key. An Advancer then skips rows that fail the remaining checks.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.storage.TupleIndex;
import org.semanticweb.kaon2.datalog.stream.IndexLookupStream;

public class MemoryTupleCursor implements TupleCursor {
    /**
     * True at each column whose value the caller fixes.
     */
    protected final boolean[] boundPositions;
    /**
     * Caller-supplied values for the bound columns, indexed by column; the array is handed
     * directly to IndexLookupStream in the full-key case.
     */
    protected final Object[] bindings;
    /**
     * Prefix key for a partition lookup, with one slot per covered column, refilled from bindings
     * on each open; null on the other paths.
     */
    protected final Object[] keyBuffer;
    /**
     * Columns of the chosen partition; slot i of keyBuffer takes bindings[keyIndexes[i]].
     */
    protected final int[] keyIndexes;
    /**
     * Bound columns that the chosen path does not match by key; matchesFilters compares them one
     * by one. Null when there are none.
     */
    protected final int[] checkPositions;
    /**
     * Each group lists columns that must hold equal values in a row.
     */
    protected final int[][] equalityGroups;
    protected final ResultCursor cursor;
    protected final Advancer advancer;
    /**
     * Number of moveToNextRow calls; open does not reset it.
     */
    protected int count;
    protected boolean exhausted;
    final IndexedMemoryExtension owner;

    public MemoryTupleCursor(final IndexedMemoryExtension owner, boolean[] boundPositions, final int[][] equalityGroups) throws KAON2Exception {
        this.owner = owner;
        // With no pattern given, every column is treated as free, so the cursor scans everything.
        if (boundPositions == null) {
            boundPositions = new boolean[owner.predicate.getArity()];
        }
        this.boundPositions = boundPositions;
        this.bindings = new Object[this.boundPositions.length];
        this.equalityGroups = equalityGroups;
        int boundCount = 0;
        for (int i = boundPositions.length - 1; i >= 0; --i) {
            if (boundPositions[i]) {
                ++boundCount;
            }
        }
        TupleIndex index;
        // Nothing bound: scan all storage rows.
        if (boundCount == 0) {
            this.cursor = owner.storage.iterator();
            this.keyBuffer = null;
            this.keyIndexes = null;
            this.checkPositions = null;
        }
        else if (owner.indexed && boundCount == owner.getArity()) {
            this.cursor = new IndexLookupStream(owner.index, this.bindings);
            this.keyBuffer = null;
            this.keyIndexes = null;
            this.checkPositions = null;
        }
        else {
            // pick the partition index that covers the longest prefix of bound positions
            index = null;
            int bestCount = 0;
            // Ties keep the partition met first in this backward walk, which is the one added
            // last. For bound {true,false,true}, a partition on columns [0,2] scores 2 and one on
            // [0,1] scores 1.
            for (int p = owner.partitions.size() - 1; p >= 0; --p) {
                final TupleIndex partition = owner.partitions.get(p);
                final int partitionCount = this.countBoundPrefix(partition, boundPositions);
                if (partitionCount > bestCount) {
                    bestCount = partitionCount;
                    index = partition;
                }
            }
            // No partition has its first column bound, so the cursor falls back to a full scan and
            // checks every bound column.
            if (index == null) {
                this.cursor = owner.storage.iterator();
                this.keyBuffer = null;
                this.keyIndexes = null;
            }
            else {
                // keyBuffer is passed to the lookup here but is filled only in open.
                this.keyBuffer = new Object[bestCount];
                this.keyIndexes = index.getColumns();
                this.cursor = index.lookup(this.keyBuffer);
            }
            // Bound columns beyond the covered prefix still need checking. With [0,1] chosen for
            // bound {true,false,true}, boundCount 2 minus bestCount 1 leaves one slot, which is
            // for column 2.
            if (bestCount != boundCount) {
                this.checkPositions = new int[boundCount - bestCount];
                int position = 0;
                for (int i2 = 0; i2 < boundPositions.length; ++i2) {
                    if (boundPositions[i2]) {
                        if (index == null || !index.containsValue(i2, bestCount)) {
                            this.checkPositions[position++] = i2;
                        }
                    }
                }
            }
            else {
                this.checkPositions = null;
            }
        }
        // Filtering is skipped only when no column checks and no equality groups remain.
        if (this.checkPositions == null && (equalityGroups == null || equalityGroups.length == 0)) {
            this.advancer = new DirectAdvancer(this);
        }
        else {
            this.advancer = new FilteredAdvancer(this);
        }
    }

    public Relation getExtension() {
        return this.owner;
    }

    public boolean[] getFlags() {
        return this.boundPositions;
    }

    public int[][] getIndexPairs() {
        return this.equalityGroups;
    }

    public Object[] getValues() {
        return this.bindings;
    }

    public int getArity() {
        return this.cursor.getArity();
    }

    /**
     * Copies the current bindings into the partition key before opening, so reusing the cursor
     * with new bindings gives a new lookup; the advancer then positions it on the first matching
     * row.
     */
    public void open() throws KAON2Exception {
        if (this.keyBuffer != null) {
            for (int i = 0; i < this.keyBuffer.length; ++i) {
                this.keyBuffer[i] = this.bindings[this.keyIndexes[i]];
            }
        }
        this.cursor.open();
        this.exhausted = false;
        this.advancer.advance();
    }

    public void closeCursor() throws KAON2Exception {
        // Setting exhausted first makes isAfterLast report true after the close.
        this.exhausted = true;
        this.cursor.closeCursor();
    }

    public Object[] currentRow() throws KAON2Exception {
        return this.cursor.currentRow();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return this.exhausted;
    }

    /**
     * Steps the underlying cursor once, then lets the advancer skip to the next matching row or
     * mark the end.
     */
    public void moveToNextRow() throws KAON2Exception {
        ++this.count;
        this.cursor.moveToNextRow();
        this.advancer.advance();
    }

    public int getIndex() throws KAON2Exception {
        return this.count;
    }

    /**
     * Counts how many leading index columns are bound, stopping at the first free one; columns
     * [2,0,1] with bound {true,false,true} give 2.
     */
    protected final int countBoundPrefix(final TupleIndex index, final boolean[] flags) {
        int count = 0;
        final int[] columns = index.getColumns();
        for (int i = 0; i < columns.length; ++i) {
            if (!flags[columns[i]]) {
                break;
            }
            ++count;
        }
        return count;
    }

    /**
     * Builds a fresh key from the first arity columns of the index, taken from tuple; arity must
     * not exceed the index's column count.
     */
    protected final Object[] gatherKey(final TupleIndex index, final int arity, final Object[] tuple) {
        final Object[] key = new Object[arity];
        final int[] columns = index.getColumns();
        for (int i = 0; i < key.length; ++i) {
            key[i] = tuple[columns[i]];
        }
        return key;
    }

    /**
     * A row passes when every checked column equals its binding and each equality group agrees
     * with its first column; group {1,3} needs values[1] to equal values[3]. Equality follows
     * valuesEqual, so null matches only null.
     */
    protected final boolean matchesFilters(final Object[] values) {
        if (this.checkPositions != null) {
            for (int i = this.checkPositions.length - 1; i >= 0; --i) {
                final int position = this.checkPositions[i];
                if (!IndexedMemoryExtension.valuesEqual(values[position], this.bindings[position])) {
                    return false;
                }
            }
        }
        if (this.equalityGroups != null) {
            for (int i = this.equalityGroups.length - 1; i >= 0; --i) {
                final int[] group = this.equalityGroups[i];
                final Object value = values[group[0]];
                for (int i2 = group.length - 1; i2 >= 1; --i2) {
                    if (!IndexedMemoryExtension.valuesEqual(value, values[group[i2]])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
