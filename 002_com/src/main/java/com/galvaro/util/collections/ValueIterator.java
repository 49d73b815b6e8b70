package com.galvaro.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Value iterator.
 */
final class ValueIterator extends HashIterator implements Iterator, Enumeration {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new iterator.
	 * 
	 * @param table the map.
	 */
	ValueIterator(final ReferenceSegmentedMap table) {
		super(table);
		this.map = table;
	}

	/**
	 * Returns the next element.
	 * 
	 * @return the next element.
	 */
	public Object next() {
		return super.nextEntry().getValue();
	}

	/**
	 * Returns the next element.
	 * 
	 * @return the next element.
	 */
	public Object nextElement() {
		return super.nextEntry().getValue();
	}
}
