package com.galvaro.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Key iterator.
 */
final class KeyIterator extends HashIterator implements Iterator, Enumeration {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new iterator.
	 * 
	 * @param map the map.
	 */
	KeyIterator(final ReferenceSegmentedMap map) {
		super(map);
		this.map = map;
	}

	/**
	 * Returns the next element.
	 * 
	 * @return the next element.
	 */
	public Object next() {
		return super.nextEntry().getKey();
	}

	/**
	 * Returns the next element.
	 * 
	 * @return the next element.
	 */
	public Object nextElement() {
		return super.nextEntry().getKey();
	}
}
