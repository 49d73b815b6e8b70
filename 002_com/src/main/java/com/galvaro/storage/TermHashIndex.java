/*
 * Hash set of fixed-arity term tuples whose terms live in a TermStore. The index itself keeps only
 * (hash, id, next) triples chained from power-of-two buckets, where the id is the tuple's start
 * offset in the store. Every lookup hashes the probe, walks one chain, and confirms candidates
 * with FullTupleComparator. findOrAdd copies a new tuple into the store before linking it, whereas
 * insertId links a tuple that is already stored.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TermHashIndex implements TermIndex {

	protected static final int MIN_CAPACITY = 1;

	protected final TermStore store;

	/**
	 * Starting bucket count after rounding up to a power of two; reset restores this size even
	 * after growTable has doubled the buckets.
	 */
	protected final int capacity;

	protected final int entryCapacity;

	protected final int arity;

	// buckets hold an entry offset + 1, 0 meaning an empty bucket
	protected int[] buckets;

	// entries hold (hash, id, next) triples
	protected int[] entries;

	/**
	 * Offset of the next triple to hand out. It heads a chain of released triples linked through
	 * their hash field, and the chain ends at the first never-used triple, whose hash field holds
	 * -1.
	 */
	protected int freeHead;

	protected int count;

	protected static final int ENTRY_WIDTH = 3;

	protected static final float LOAD_FACTOR = 0.75f;

	protected int resizeThreshold;

	protected FullTupleComparator comp;

	protected int tupleSize;

	public TermHashIndex(TermStore store, int arity, int capacity) {
		this.store = store;
		// Rounding up lets bucketIndex mask instead of divide; a requested capacity of 5 becomes
		// 8.
		this.capacity = nextPow2(capacity);
		this.entryCapacity = this.capacity;
		this.arity = arity;
		this.tupleSize = arity;
		this.comp = new FullTupleComparator(store, store, arity);
		allocateTables();
	}

	public final TermStore getStore() {
		return store;
	}

	protected final void allocateTables() {
		buckets = new int[capacity];
		entries = new int[entryCapacity * ENTRY_WIDTH];
		entries[0] = -1;
		freeHead = 0;
		count = 0;
		resizeThreshold = (int) (buckets.length * LOAD_FACTOR);
	}

	public final void reset() {
		allocateTables();
	}

	protected static int nextPow2(int n) {
		int k = 1;
		while (k < n)
			k *= 2;
		return k;
	}

	protected static int bucketIndex(int hash, int capacity) {
		return hash & (capacity - 1);
	}

	/**
	 * Combines column hashes from last to first with multiplier 7, so two columns start from
	 * 7*hash(col1) + hash(col0). The shifts and xors then spread high bits into the low bits that
	 * bucketIndex keeps.
	 */
	protected final int hashObjects(Object[] probe) {
		int h = 0;
		for (int c = arity - 1; c >= 0; --c)
			h = 7 * h + hashOf(probe[c]);
		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);
		return h;
	}

	/**
	 * Must match hashObjects for equal terms, reading them from slots off through off+arity-1.
	 * That way tuples added by offset and probes made from term arrays fall into the same bucket.
	 */
	protected final int hashStored(int off, TermStore store) {
		int h = 0;
		Object[] slots = store.slotArray();
		for (int c = arity - 1; c >= 0; --c)
			h = 7 * h + hashOf(slots[off + c]);
		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);
		return h;
	}

	private static int hashOf(Object o) {
		return o == null ? 0 : o.hashCode();
	}

	public Range iterator() {
		return new IndexIterator(this);
	}

	public final int removeTuple(Term[] terms) {
		// find the tuple and remove it
		int h = hashObjects(terms);
		// get bucket
		int ind = bucketIndex(h, buckets.length);
		int pind = -1;
		// pind trails one triple behind, so the predecessor's next link, or the bucket head when
		// the match comes first, can skip the removed triple.
		for (int ctr = buckets[ind] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (comp.mapTerms(entries[ctr + 1], terms) == 0)) {
				// remove
				// unlink
				int ret = entries[ctr + 1];
				// Unlike removeById, this also frees the tuple's slots in the store, so the
				// returned offset no longer holds the terms.
				store.releaseSlots(ret, tupleSize);
				if (pind == -1) {
					buckets[ind] = entries[ctr + 2] + 1;
				} else {
					entries[pind + 2] = entries[ctr + 2];
				}

				unlinkEntry(ctr);
				return ret;
			}
			pind = ctr;
		}
		return -1;
	}

	public final boolean removeById(int id) {
		// find the tuple and remove it
		Term[] terms = new Term[tupleSize];
		store.loadTerms(id, terms);
		int h = hashObjects(terms);
		// get bucket
		int ind = bucketIndex(h, buckets.length);
		int pind = -1;
		for (int ctr = buckets[ind] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (entries[ctr + 1] == id)) {
				// remove
				// unlink
				int ret = entries[ctr + 1];
				if (pind == -1) {
					buckets[ind] = entries[ctr + 2] + 1;
				} else {
					entries[pind + 2] = entries[ctr + 2];
				}

				unlinkEntry(ctr);
				return true;
			}
			pind = ctr;
		}
		return false;
	}

	public final int find(Term[] args) {
		int h = hashObjects(args);
		int ix = bucketIndex(h, buckets.length);
		for (int ctr = buckets[ix] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (comp.mapTerms(entries[ctr + 1], args) == 0)) {
				return entries[ctr + 1];
			}
		}
		return -1;
	}

	public final int findOrAdd(Term[] args) throws KAON2Exception {
		int h = hashObjects(args);
		int ix = bucketIndex(h, buckets.length);
		for (int ctr = buckets[ix] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (comp.mapTerms(entries[ctr + 1], args) == 0)) {
				return entries[ctr + 1];
			}
		}

		// insert
		int off = store.allocateBlock(tupleSize);
		store.storeTerms(args, off);
		// Bucket heads store offset + 1, so the new triple goes in front of the old head, which
		// becomes its next link (-1 for an empty bucket).
		buckets[ix] = insertEntry(h, off, buckets[ix] - 1) + 1;
		if (count >= resizeThreshold)
			growTable();
		return off;
	}

	public boolean insertId(int id) {
		int h = hashStored(id, store);
		int ix = bucketIndex(h, buckets.length);
		for (int ctr = buckets[ix] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			// Duplicates are judged by term content via mapPair, so a different id holding equal
			// terms also returns false.
			if ((entries[ctr] == h) && (comp.mapPair(entries[ctr + 1], id) == 0)) {
				return false;
			}
		}
		// insert
		buckets[ix] = insertEntry(h, id, buckets[ix] - 1) + 1;
		if (count >= resizeThreshold)
			growTable();
		return true;
	}

	public boolean containsAt(int off, TermStore tr) {
		int h = hashStored(off, tr);
		int ix = bucketIndex(h, buckets.length);
		for (int ctr = buckets[ix] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (comp.mapInStore(entries[ctr + 1], off, tr) == 0)) {
				return true;
			}
		}
		return false;
	}

	public int size() {

		return count;
	}

	public boolean contains(Term[] terms) {
		int h = hashObjects(terms);
		int ix = bucketIndex(h, buckets.length);
		for (int ctr = buckets[ix] - 1; ctr != -1; ctr = entries[ctr + 2]) {
			if ((entries[ctr] == h) && (comp.mapTerms(entries[ctr + 1], terms) == 0)) {
				return true;
			}
		}
		return false;
	}

	protected final void growTable() {
		// Doubling reuses each stored hash, so no terms are rehashed; a hash of 13 moves from
		// bucket 5 of 8 to bucket 13 of 16. Triples keep their offsets, and only the next links
		// change.
		int[] nbuckets = new int[buckets.length * 2];
		for (int i = buckets.length - 1; i >= 0; --i) {
			for (int ctr = buckets[i] - 1, next; ctr != -1; ctr = next) {
				next = entries[ctr + 2];
				int ix = bucketIndex(entries[ctr], nbuckets.length);
				entries[ctr + 2] = nbuckets[ix] - 1;
				nbuckets[ix] = ctr + 1;
			}
		}
		buckets = nbuckets;
		resizeThreshold = (int) (buckets.length * LOAD_FACTOR);
	}

	protected final void unlinkEntry(int off) {
		// The released triple's hash field links to the previous free head, and its id becomes -1,
		// which IndexIterator relies on to skip it.
		entries[off] = freeHead;
		entries[off + 1] = -1;
		entries[off + 2] = -1;
		freeHead = off;
		count -= 1;
	}

	protected final int insertEntry(int hash, int id, int next) {
		int r = freeHead;
		int nextFree = entries[freeHead];
		if (nextFree == -1) {
			// no released entry left: take the next unused one
			freeHead += ENTRY_WIDTH;
			if (freeHead >= entries.length) {
				// Grows by half the triple count plus one triple and keeps every offset: 4 triples
				// (12 ints) become 7 triples (21 ints).
				int[] neth = new int[((entries.length / ENTRY_WIDTH) * 3 / 2 + 1) * ENTRY_WIDTH];
				System.arraycopy(entries, 0, neth, 0, entries.length);
				entries = neth;
			}
			entries[freeHead] = -1;
		} else {
			freeHead = nextFree;
		}

		entries[r] = hash;
		entries[r + 1] = id;
		entries[r + 2] = next;
		count++;
		return r;
	}

	public void ensureEntries(int minEntries) {
		if (minEntries * 3 >= entries.length) {
			int[] old = entries;
			entries = new int[minEntries * 3];
			System.arraycopy(old, 0, this.entries, 0, old.length);
		}

	}

}
