package com.galvaro.utils;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of a SoftHashSet that are still alive. The next element is held strongly
 * from hasNext on, so it cannot vanish before next returns it.
 */
class SoftHashSetIterator<E> implements Iterator<E> {
	private final SoftHashSet<E> set;

	private final SoftEntry<E>[] table;

	private final int modCount;

	private int bucket = 0;

	private SoftEntry<E> entry;

	private E nextElement;

	SoftHashSetIterator(SoftHashSet<E> set, SoftEntry<E>[] table) {
		this.set = set;
		this.table = table;
		this.modCount = set.modCount;
	}

	public boolean hasNext() {
		// Any change to the set since the iterator was made ends the iteration with an exception,
		// in next as well.
		if (set.modCount != modCount)
			throw new ConcurrentModificationException();
		while (nextElement == null) {
			while (entry == null) {
				if (bucket >= table.length)
					return false;
				entry = table[bucket++];
			}
			// A cleared reference yields null, so the loop skips entries whose element was
			// collected.
			nextElement = entry.get();
			entry = entry.next;
		}
		return true;
	}

	public E next() {
		if (!hasNext())
			throw new NoSuchElementException();
		E result = nextElement;
		// Cleared so the next hasNext fetches a new element; hasNext alone keeps returning the
		// same one.
		nextElement = null;
		return result;
	}
}
