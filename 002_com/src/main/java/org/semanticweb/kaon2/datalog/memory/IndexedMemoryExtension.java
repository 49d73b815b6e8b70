/*
 * Stores one predicate's tuples in a chunked TupleTable, optionally with a TupleHashIndex over the
 * whole tuple that rejects duplicates and supports deletion and full-key lookups. Secondary
 * TupleIndex partitions, each keyed on a column list requested through addTuple, are filled from
 * the existing rows when they are created and are then updated on each insert and delete.
 * createCursor hands these structures to MemoryTupleCursor, which chooses among them per query.
 */
package org.semanticweb.kaon2.datalog.memory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.storage.RowRangeIterator;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

public class IndexedMemoryExtension extends MemoryExtension {
    private static final boolean logEnabled = false;
    private static final boolean verifyEnabled = false;
    /**
     * One-element out-parameter for getOrAdd, reused across calls; it is set to true when the
     * tuple was already stored.
     */
    protected final boolean[] found;
    protected final TupleTable storage;
    /**
     * Null when storage is not indexed; deleteTuple and full-key cursors depend on it.
     */
    protected final TupleHashIndex index;
    /**
     * Secondary indexes that insertTuple and deleteTuple keep in step with storage.
     */
    protected final List<TupleIndex> partitions;
    /**
     * Keys of column lists that already have a partition, so a repeated addTuple call creates
     * nothing new.
     */
    protected final Set<String> seenKeys;
    protected final boolean indexed;
    private static final String[] strings;

    /**
     * Defaults to indexed storage.
     */
    public IndexedMemoryExtension(final Predicate predicate, final DatalogCompiler owner, final boolean reversed, final int chunkSize) {
        this(predicate, owner, reversed, chunkSize, true);
    }

    public IndexedMemoryExtension(final Predicate predicate, final DatalogCompiler owner, final boolean reversed, final int chunkSize, final boolean indexedStorage) {
        super(predicate, owner, reversed);
        this.found = new boolean[1];
        // The table width comes from getArity, so a reversed extension gets two extra columns.
        this.storage = new TupleTable(chunkSize, this.getArity());
        this.indexed = indexedStorage;
        if (this.indexed) {
            this.index = new TupleHashIndex(this.storage);
        }
        else {
            this.index = null;
        }
        this.partitions = new ArrayList<TupleIndex>();
        this.seenKeys = new HashSet<String>();
    }

    public TupleHashIndex getIndex() {
        return this.index;
    }

    /**
     * A null listener gives a plain cursor; otherwise the cursor reports each step to the
     * listener. The context argument is not used here.
     */
    public TupleCursor createCursor(final RuleVisitor listener, final ExecutionContext context, final boolean[] flags, final int[][] multiequalities) throws KAON2Exception {
        if (listener == null) {
            return new MemoryTupleCursor(this, flags, multiequalities);
        }
        return new ListenedTupleCursor(this, listener, flags, multiequalities);
    }

    /**
     * Returns true when the tuple was already present and false when it was added. With the hash
     * index, duplicates are detected and kept out of the partitions; without it every call appends
     * a row, so duplicates are stored and the result is false.
     */
    public boolean insertTuple(final Object[] tuple) {
        if (this.indexed) {
            final int row = this.index.getOrAdd(tuple, this.found);
            if (!this.found[0]) {
                // New rows go into every partition under the same row number the table gave them,
                // so partition lookups lead back to storage rows.
                for (int i = this.partitions.size() - 1; i >= 0; --i) {
                    this.partitions.get(i).insert(tuple, row);
                }
                return false;
            }
            return true;
        }
        else {
            final int row = this.storage.appendRow(tuple);
            for (int i = this.partitions.size() - 1; i >= 0; --i) {
                this.partitions.get(i).insert(tuple, row);
            }
            return false;
        }
    }

    /**
     * Writes the predicate, strings[1] and then the tuple's values to standard output.
     */
    protected void printTuple(final Object[] tuple) {
        boolean first = true;
        System.out.print(this.getPredicate().toString());
        System.out.print(IndexedMemoryExtension.strings[1]);
        for (final Object value : tuple) {
            if (!first) {
                System.out.print("");
            }
            System.out.print(value);
            first = false;
        }
        System.out.println();
    }

    /**
     * Returns true only if the tuple was stored, since the hash index reports -1 for a missing
     * tuple. Without the index, rows cannot be found by value, so deletion is refused with
     * UnsupportedOperationException.
     */
    public boolean deleteTuple(final Object[] tuple) {
        if (this.indexed) {
            final int row = this.index.removeTuple(tuple);
            if (row != -1) {
                for (int i = this.partitions.size() - 1; i >= 0; --i) {
                    this.partitions.get(i).remove(tuple, row);
                }
                return true;
            }
            return false;
        }
        else {
            throw new UnsupportedOperationException(IndexedMemoryExtension.strings[0]);
        }
    }

    @Override
    public synchronized void addTuple(final int[] multiequality) {
        final StringBuilder keyBuilder = new StringBuilder();
        for (int i = 0; i < multiequality.length; ++i) {
            if (i != 0) {
                keyBuilder.append("");
            }
            keyBuilder.append(multiequality[i]);
        }
        if (this.seenKeys.contains(keyBuilder.toString())) {
            return;
        }
        this.seenKeys.add(keyBuilder.toString());
        final TupleIndex index = new TupleIndex(this.storage, multiequality);
        this.partitions.add(index);
        final RowRangeIterator iterator = this.storage.iterator();
        final Object[] tuple = iterator.currentRow();
        // Back-fill: each existing row is inserted under its own row index.
        for (iterator.open(); !iterator.isAfterLast(); iterator.moveToNextRow()) {
            index.insert(tuple, iterator.getRowIndex());
        }
        iterator.closeCursor();
    }

    @Override
    public void reset() {
        if (this.indexed) {
            this.index.clear();
        }
        else {
            this.storage.initialize();
        }
        for (final TupleIndex i : this.partitions) {
            i.clear();
        }
    }

    @Override
    public int size() {
        return this.storage.getTupleCount();
    }

    /**
     * Null-tolerant equality that holds for the same reference or when equals on a non-null first
     * value returns true; valuesEqual(null, null) is true and valuesEqual(null, x) is false for a
     * non-null x.
     */
    protected static boolean valuesEqual(final Object value1, final Object value2) {
        return value1 == value2 || (value1 != null && value1.equals(value2));
    }

    // decodes the message strings
    static {
        final String[] obj = new String[2];
        final char[] ca = "".toCharArray();
        for (int offset = 0; offset < ca.length; ++offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 27;
                    break;
            }
            ca[offset] = (char)(ca[offset] ^ key);
        }
        obj[0] = new String(ca).intern();
        final char[] ca2 = "".toCharArray();
        for (int offset = 0; offset < ca2.length; ++offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 27;
                    break;
            }
            ca2[offset] = (char)(ca2[offset] ^ key);
        }
        obj[1] = new String(ca2).intern();
        strings = obj;
    }
}
