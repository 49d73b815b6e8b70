package org.semanticweb.kaon2.datalog.storage;

/**
 * A hash table based tuple index.
 * 
 */
public class TupleHashIndex {
    /**
     * Smallest bucket count; roundUpToPowerOfTwo never returns less than this.
     */
    protected static final int MIN_CAPACITY = 1;

    /** Hash value, row index, next pointer. */
    protected static final int ENTRY_SIZE = 3;

    /**
     * Rehash once size reaches this fraction of the bucket count, e.g. 4 buckets give a threshold
     * of 3.
     */
    protected static final float LOAD_FACTOR = 0.75f;

    /** Buffer for storing tuples. */
    protected final TupleTable buffer;

    /** Initial number of buckets; the buffer capacity rounded up to a power of two. */
    protected final int capacity;

    /**
     * Initial number of entry slots; the entries array grows past this in allocateEntry when
     * needed.
     */
    protected final int maxEntries;

    /** Arity of rows. */
    protected final int arity;

    /** Array of bucket head pointers; 1-based. */
    protected int[] buckets;

    /** Linked lists of entries. */
    protected int[] entries;

    /**
     * Offset of the first free entry. Its first int is the offset of the next free entry, or -1
     * when every slot after it is still unused.
     */
    protected int freeHead;

    /**
     * Number of live entries; compared with threshold after each insert.
     */
    protected int size;

    /**
     * Size at which getOrAdd doubles the bucket array.
     */
    protected int threshold;

    /**
     * 
     * @param buffer
     *            the buffer where tuples are stored.
     */
    public TupleHashIndex(TupleTable buffer) {
        this.buffer = buffer;
        // Must be a power of two, because bucketIndex masks with capacity - 1.
        this.capacity = roundUpToPowerOfTwo(buffer.getCapacity());
        this.maxEntries = capacity;
        this.arity = buffer.getWidth();

        allocate();
    }

    /**
     * @return smallest power of 2 that is greater or equal to n; but at least 1
     */
    protected static int roundUpToPowerOfTwo(int n) {
        int k = 1;
        while (k < n) k *= 2;
        return k;
    }

    public final TupleTable getBuffer() {
        return buffer;
    }

    // ------------------------------------------------------------------------

    public final void clear() {
        // The buffer and the index are reset together so that no entry points at a row that has
        // been cleared.
        buffer.initialize();
        allocate();
    }

    protected final void allocate() {
        buckets = new int[capacity];

        entries = new int[maxEntries * ENTRY_SIZE];
        // Marks slot 0 as the start of the unused tail of the free list.
        entries[0] = -1;
        freeHead = 0;

        size = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
    }

    // ------------------------------------------------------------------------

    /**
     * @param tuple
     *            a tuple of length <code>arity</code>
     * 
     * @return index of the removed row, or -1 if the tuple was not found
     */
    public final int removeTuple(Object[] tuple) {
        final int hash = hash(tuple);
        // Heads are stored as offset + 1, so 0 means an empty bucket and subtracting 1 turns it
        // into -1.
        final int bucketIndex = bucketIndex(hash, buckets.length);
        int previous = -1;
        int entry = buckets[bucketIndex] - 1;

        // The stored hash is compared first, so rows are compared only on a hash match.
        while (entry != -1 
            && ( entries[entry] != hash 
              || !buffer.rowEquals(tuple, entries[entry + 1], arity)
            )
            ) {
            previous = entry;
            entry = entries[entry + 2];
        }
        if (entry != -1) {
            int result = entries[entry + 1];
            buffer.deleteRow(result);
            // Unlinks a head entry by moving the bucket head, and any other entry by relinking its
            // predecessor.
            if (previous == -1) {
                buckets[bucketIndex] = entries[entry + 2] + 1;
            } else {
                entries[previous + 2] = entries[entry + 2];
            }
            // The slot goes back on the free list for reuse. The row is deleted in the buffer but
            // its index is not reused here.
            freeEntry(entry);
            return result;
        }
        return -1;
    }

    // ------------------------------------------------------------------------

    /**
     * @param tuple
     *            a tuple of length <code>arity</code>
     * @return index of the row, or -1 if the tuple was not found
     */
    public final int lookup(Object[] tuple) {
        final int hash = hash(tuple);
        final int bucketIndex = bucketIndex(hash, buckets.length);
        int entry = buckets[bucketIndex] - 1;
        while (entry != -1 && (entries[entry] != hash
            || !buffer.rowEquals(tuple, entries[entry + 1], arity))) {
            entry = entries[entry + 2];
        }
        if (entry != -1) {
            return entries[entry + 1];
        }
        return -1;
    }

    // ------------------------------------------------------------------------

    /**
     * If the tuple already exists in this buffer, return the index of
     * the matching row. Else, add the tuple to buffer.
     * 
     * @param tuple
     *            a tuple of length <code>arity</code>
     * @param found
     *            the array of length == 1, which will contain whether the tuple already exists.
     *            Can be null.
     * 
     * @return index of the row
     */
    public final int getOrAdd(Object[] tuple, boolean[] found) {
        final int hash = hash(tuple);
        final int bucketIndex = bucketIndex(hash, buckets.length);
        // The probe is the same as in lookup. A hit leaves both the buffer and the index
        // unchanged.
        int entry = buckets[bucketIndex] - 1;
        while (entry != -1 && (entries[entry] != hash
            || !buffer.rowEquals(tuple, entries[entry + 1], arity))) {
            entry = entries[entry + 2];
        }
        if (entry != -1) {
            if (found != null) found[0] = true; 
            return entries[entry + 1];
        }
        if (found != null) found[0] = false;

        // A new row is added only on a miss, so each distinct tuple occupies at most one row.
        int result = buffer.appendRow(tuple);
        // The new entry is prepended to the chain and becomes the bucket head, stored 1-based.
        buckets[bucketIndex] = allocateEntry(hash, result, buckets[bucketIndex] - 1) + 1;
        // Rehashing after the insert keeps result valid, because row indices do not depend on
        // buckets.
        if (size >= threshold) {
            rehash();
        }
        return result;
    }

    protected final void rehash() {
        // Doubling keeps the length a power of two, as the mask in bucketIndex requires.
        int[] newBuckets = new int[buckets.length * 2];

        for (int bucket = buckets.length - 1; bucket >= 0; bucket--) {
            int entry = buckets[bucket] - 1;
            while (entry != -1) {
                // The next pointer is saved before relinking overwrites it.
                final int next = entries[entry + 2];
                // Uses the stored hash, so tuples are never rehashed from buffer rows.
                final int index = bucketIndex(entries[entry], newBuckets.length);
                entries[entry + 2] = newBuckets[index] - 1;
                newBuckets[index] = entry + 1;
                entry = next;
            }
        }
        buckets = newBuckets;
        threshold = (int) (buckets.length * LOAD_FACTOR);
    }

    protected static int bucketIndex(int hash, int capacity) {
        // Works as a modulo only when capacity is a power of two, e.g. hash 13 with 8 buckets
        // gives 5.
        return hash & capacity - 1;
    }

    // ------------------------------------------------------------------------

    /**
     * @param tuple
     *            a tuple of length <code>arity</code>
     */
    protected final int hash(Object[] tuple) {
        int result = 0;
        for (int i = arity - 1; i >= 0; i--) {
            // Combines elements from last to first. Null elements count as 0.
            result = result * 7 + hashElement(tuple[i]);
        }
        // Mixes high bits into the low bits, because only the low bits choose the bucket.
        result += ~(result << 9);
        result ^= result >>> 14;
        result += result << 4;
        result ^= result >>> 10;

        return result;
    }

    private static int hashElement(Object element) {
        return element == null ? 0 : element.hashCode();
    }

    // ------------------------------------------------------------------------

    protected final int allocateEntry(int hashValue, int row, int next) {
        final int result = freeHead;
        final int newNext = entries[freeHead];
        // -1 means the free list has reached the unused tail, so the tail is advanced by one
        // entry.
        if (newNext == -1) {
            freeHead += ENTRY_SIZE;
            if (freeHead >= entries.length) {
                // Grows by half plus one entry, e.g. 4 entries (12 ints) become 7 entries (21
                // ints).
                final int[] newEntries = new int[(entries.length / 3 * 3 / 2 + 1) * 3];
                System.arraycopy(entries, 0, newEntries, 0, entries.length);
                entries = newEntries;
            }
            // Marks the new tail slot so the next allocation knows it is unused.
            entries[freeHead] = -1;
        } else {
            freeHead = newNext;
        }
        entries[result] = hashValue;
        entries[result + 1] = row;
        entries[result + 2] = next;
        size += 1;
        return result;
    }

    /**
     * Pushes the slot onto the free list, which lets a removal followed by an insert reuse the
     * same offset.
     */
    protected final void freeEntry(int index) {
        entries[index] = freeHead;
        entries[index + 1] = -1;
        entries[index + 2] = -1;
        freeHead = index;
        size -= 1;
    }
}
