/*
 * Slot array shared by indexes, storing each term tuple as a run of consecutive slots addressed by
 * its start offset. allocateSlots takes a run from a per-length free chain when one exists;
 * otherwise it takes one from the high-water mark nextFree, growing the array when allowed.
 * releaseSlots nulls a run and pushes it onto its length's chain. Allocation and release hold the
 * write lock, while the copy and scatter methods write slots directly into runs the caller has
 * already allocated.
 */
package com.galvaro.storage;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TermStore {
	protected final boolean failOnGrow;
	private final ReadWriteLock lock;
	private static final long serialVersionUID = -2767605614048989439L;
	static int counter = 0;
	/**
	 * Count of allocated runs, not slots: each allocation adds one and each release removes one.
	 */
	protected volatile int size;
	/**
	 * Number of released runs waiting on the free chains.
	 */
	protected volatile int freeCount;
	protected volatile int nextFree;

	public void reset() {
		nextFree = 0;
		size = 0;
	}

	private static final String overflowMessage;

	// decodes the message used when the store may not grow
	static {
		char[] chars = "".toCharArray();
		for (int i = 0, j = chars.length; i != j; i = i + 1)
			chars[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 31 : 75 : 26 : 119 : 33);
		overflowMessage = new String(chars).intern();
	}

	protected volatile Object[] slots;
	protected volatile int[] freeList;

	protected final void onStart() {
	}

	protected final void onStop() {
	}

	private final void lockWrite() {
		lock.writeLock().lock();
	}

	private final void unlockWrite() {
		lock.writeLock().unlock();
	}

	/**
	 * For each n, src[srcOffsets[n]] goes to slot base + dstIdx[n]. For example, with base 10,
	 * srcOffsets {2,0} and dstIdx {0,1}, slot 10 receives src[2] and slot 11 receives src[0].
	 */
	public void scatterTerms(Term src[], int srcOffsets[], int base, int[] dstIdx) {
		for (int n = 0; n < srcOffsets.length; n++)
			slots[base + dstIdx[n]] = src[srcOffsets[n]];
	}

	/**
	 * Despite the parameter names, dstOffsets picks from src and srcIdx picks the slot relative to
	 * base.
	 */
	public final void scatterTermsAt(int base, int dstOffsets[], Term src[], final int[] srcIdx) {
		for (int n = 0; n < dstOffsets.length; n++)
			slots[base + srcIdx[n]] = src[dstOffsets[n]];
	}

	public final void storeTerms(Term[] src, int offset) {
		System.arraycopy(src, 0, slots, offset, src.length);
	}

	public final void loadTerms(int offset, Term dst[]) {
		System.arraycopy(slots, offset, dst, 0, dst.length);
	}

	public final void copySlots(int srcOffset, TermStore tr, int count, int dstOffset) {
		System.arraycopy(tr.slots, srcOffset, slots, dstOffset, count);
	}

	public final void gatherSlots(int srcOffset, int[] srcIdxUsed, TermStore tr, int dstOffset, int[] idxToCopy1) {
		for (int n = 0; n < srcIdxUsed.length; n++) {
			slots[dstOffset + idxToCopy1[n]] = tr.slots[srcOffset + srcIdxUsed[n]];
		}
	}

	public final void gatherSlotsTwo(int srcOffset1, int[] srcIdxUsed1, TermStore tr1, int srcOffset2, int[] srcIdxUsed2, TermStore tr2, final int dstOffset, int[] idxToCopy1, int idxToCopy2[]) {
		for (int n = 0; n < srcIdxUsed1.length; n++) {
			slots[dstOffset + idxToCopy1[n]] = tr1.slots[srcIdxUsed1[n]];
		}

		for (int n = 0; n < srcIdxUsed2.length; n++) {
			slots[dstOffset + idxToCopy2[n]] = tr2.slots[srcIdxUsed2[n]];
		}
	}

	public final void gatherMixed(int st, int si[], TermStore tr, Term[] src, int[] ti, int dst, int[] sidx, int[] tidx) {
		for (int n = 0; n < si.length; n++) {
			slots[dst + sidx[n]] = tr.slots[st + si[n]];
		}

		for (int n = 0; n < ti.length; n++) {
			slots[dst + tidx[n]] = src[ti[n]];
		}

	}

	public final void gatherMixedAlt(int st, int si[], TermStore tr, Term[] src, int dst, int[] sidx, int[] tidx2) {
		for (int n = 0; n < si.length; n++) {
			slots[dst + sidx[n]] = tr.slots[st + si[n]];
		}

		for (int n = 0; n < src.length; n++) {
			slots[dst + tidx2[n]] = src[n];
		}

	}

	public final void scatterTwo(Term src1[], int off1[], Term[] src2, final int dst, int[] toUse1, int[] toUse2) {
		for (int n = 0; n < off1.length; n++) {
			slots[dst + toUse1[n]] = src1[off1[n]];
		}

		for (int n = 0; n < src2.length; n++) {
			slots[dst + toUse2[n]] = src2[n];
		}

	}

	public final void scatterTwoAlt(Term[] src1, int[] src1Offs, Term[] src2, final int[] toUse1Src, int dst, int[] toUse1, int toUse2[]) {
		for (int n = 0; n < src1Offs.length; n++) {
			slots[dst + toUse1[n]] = src1[src1Offs[n]];
		}

		for (int n = 0; n < toUse2.length; n++) {
			slots[dst + toUse2[n]] = src2[toUse1Src[n]];
		}

	}

	/**
	 * Nulls the run, then reuses its first slot as the link, holding the previous chain head for
	 * this length as an Integer. For example, releasing runs of length 3 at 40 and then at 70
	 * leaves freeList[3] at 70, and slot 70 holds 40.
	 */
	public final void releaseSlots(final int dstOffset, final int length) {

		lockWrite();
		for (int n = 0; n < length; n++) {
			slots[dstOffset + n] = null;
		}
		if (freeList.length <= length) {
			int[] newFl = new int[length + 1];
			System.arraycopy(freeList, 0, newFl, 0, freeList.length);
			freeList = newFl;
		}
		size--;
		// add the offset to free list
		slots[dstOffset] = new Integer(freeList[length]);
		freeList[length] = dstOffset;
		freeCount++;
		unlockWrite();

	}

	public int storeNew(Term[] src) throws KAON2Exception {
		int ret = -1;
		lockWrite();
		ret = allocateSlots(src.length);
		System.arraycopy(src, 0, slots, ret, src.length);
		size++;
		unlockWrite();
		return ret;
	}

	/**
	 * The parameter shadows the field, hence this.size for the run count.
	 */
	public int allocateBlock(int size) throws KAON2Exception {
		int ret = -1;
		lockWrite();
		ret = allocateSlots(size);
		this.size++;
		unlockWrite();
		return ret;
	}

	/**
	 * Enlarges the array by half, so 512 slots become 768, and copies every slot so offsets stay
	 * valid; the field then points at the new array.
	 */
	public void grow() {
		int samount = (slots.length * 3 / 2);
		Object[] oslots = new Object[samount];
		System.arraycopy(slots, 0, oslots, 0, slots.length);
		this.slots = oslots;
	}

	/**
	 * Keeps one slot of margin beyond the requested run; when failOnGrow is set, it throws
	 * KAON2Exception instead of growing.
	 */
	public void ensureCapacity(int length) throws KAON2Exception {
		if (this.nextFree + length + 1 >= slots.length) {
			if (failOnGrow)
				throw new KAON2Exception(overflowMessage);
			grow();
		}
	}

	public int getSize() {
		return size;
	}

	/**
	 * The argument is passed as failOnGrow, so true makes ensureCapacity throw rather than grow.
	 */
	public TermStore(boolean allowGrow) {
		this(200000, allowGrow);
	}

	protected int capacityLimit = 100000;

	public TermStore() {
		// Starts with 512 slots and allows growth.
		this(512, false);
	}

	public TermStore(int limit, boolean failOnGrow) {
		this.capacityLimit = limit;
		slots = new Object[limit];
		// Starting at 1 leaves offset 0 unused, which lets freeList use 0 to mean an empty chain.
		nextFree = 1;
		lock = new ReentrantReadWriteLock();
		freeList = new int[10];
		this.failOnGrow = failOnGrow;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	private int allocateSlots(int length) throws KAON2Exception {
		int start = -1;
		// freeList[length] heads a chain of released blocks of that length,
		// linked through their first slot
		if (freeList.length > length && freeList[length] != 0) {
			start = freeList[length];
			Integer idx = (Integer) slots[start];
			freeList[length] = idx.intValue();
			freeCount--;
			slots[start] = null;
		} else {
			if (nextFree + length >= slots.length)
				ensureCapacity(length);
			start = nextFree;
			nextFree += length;
		}
		return start;
	}

	/**
	 * Returns the live array, not a copy; grow and trim replace it, so a held reference goes
	 * stale.
	 */
	public Object[] slotArray() {
		return slots;
	}

	public void trim() {
		{
			// Shrinks only when more than 1000 slots lie beyond nextFree: with nextFree 5000 in
			// 8000 slots, the array becomes 5001 slots.
			if (nextFree < this.slots.length - 1000) {
				Object[] tmp = slots;
				this.slots = new Object[this.nextFree + 1];
				lockWrite();
				System.arraycopy(tmp, 0, this.slots, 0, this.nextFree);
				unlockWrite();
			}
		}

	}

	public static boolean loopGuard = false;
}
