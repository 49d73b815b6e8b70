package com.galvaro.util.collections;

import java.util.NoSuchElementException;

/**
 * Base class for iterators.
 */
abstract class HashIterator {

	/**
	 * Index of the next segment to visit.
	 */
	int count;

	/**
	 * Index of the next bucket in the current table.
	 */
	int index;

	/**
	 * Current table. 
	 */
    ReferenceEntry[] table;

	/**
	 * Next entry to return.
	 */
    ReferenceEntry nextEntry;

	/**
	 * Last returned entry.
	 */
    ReferenceEntry lastReturned;

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new iterator.
	 * 
	 * @param map the map.
	 */
	HashIterator(final ReferenceSegmentedMap map) {
		this.map = map;
		this.count = map.segments.length - 1;
		this.index = -1;
		this.advance(); // initialize first entry
	}

	/**
	 * Checks if more elements exist.
	 * 
	 * @return <code>true</code> if more elements exist.
	 * @see #hasNext()
	 */
	public boolean hasMoreElements() {
		return this.hasNext();
	}

	/**
	 * Advances the iterator to the next element.
	 */
	final void advance() {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		// advance within the current chain, if possible
		if ((nextEntry == null) || ((nextEntry = nextEntry.next) == null)) {
			// advance to next index
			while (index >= 0) {
				if ((nextEntry = table[index--]) != null) {
					return;
				}
			}
			// find next non empty map segment
			while (count >= 0) {
				SegmentBase s = map.segments[count--];
				if (s.count != 0) {
					table = s.table;
					int j = table.length - 1;
			        while (j>=0) {
						if ((nextEntry = table[j]) != null) {
							index = j - 1;
							return;
						}
				        if (_singleStep) break;
			            j--;
					}
				}
		        if (_singleStep) break;
			}
		}
	}

	/**
	 * Checks if more elements exist.
	 * 
	 * @return <code>true</code> if more elements exist.
	 */
	public boolean hasNext() {
		return nextEntry != null;
	}

	/**
	 * Returns the next entry.
	 * 
	 * @return the next entry.
	 */
    ReferenceEntry nextEntry() {
		if (nextEntry == null) {
			throw new NoSuchElementException();
		}
		lastReturned = nextEntry;
		advance();
		return lastReturned;
	}

	/**
	 * Removes the last returned key and value from the map.
	 */
	public void remove() {
		if (lastReturned == null) {
			throw new IllegalStateException();
		}
		map.remove(lastReturned.getKey());
		lastReturned = null;
	}

}
