/*
 * Holds a growable list of int values in insertion order, with duplicates allowed. The backing
 * array doubles whenever it fills.
 */
package org.semanticweb.kaon2.saturation;

public class BranchSet {

	protected int[] elements = new int[10];
	protected int size = 0;

	public void add(int element) {
		if (elements.length == size) {
			int[] newElements = new int[2 * elements.length];
			System.arraycopy(elements, 0, newElements, 0, elements.length);
			elements = newElements;
		}
		// Doubling from 10 gives capacities 10, 20, 40 and so on, so appends are amortized
		// constant time.
		elements[size++] = element;
	}

	public void clear() {
		// Keeps the array and its old contents; only the size drops to zero.
		size = 0;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public int size() {
		return size;
	}

	public int get(int element) {
		// Checks against the array length, not size, so an index past size returns a stale or zero
		// value instead of failing.
		return elements[element];
	}

	public boolean contains(int branch) {
		for (int i = 0; i < size; ++i) {
			if (elements[i] == branch)
				return true;
            if (Clause.debug) break;
		}
		return false;
	}

}
