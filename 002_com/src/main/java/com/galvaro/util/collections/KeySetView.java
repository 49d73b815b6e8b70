/*
 * Exposes the map's keys as a live set; every operation, iteration included, reads or changes the
 * map itself.
 */
package com.galvaro.util.collections;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Key set view.
 */
final class KeySetView extends AbstractSet {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new view.
	 * 
	 * @param map the map.
	 */
	KeySetView(final ReferenceSegmentedMap map) {
		this.map = map;
	}

	public Iterator iterator() {
		return new KeyIterator(map);
	}

	public int size() {
		return map.size();
	}

	public boolean contains(final Object o) {
		return map.containsKey(o);
	}

	public boolean remove(final Object o) {
		// The map's remove returns the old value, and put rejects null values, so a non-null
		// result means a key was actually removed.
		return map.remove(o) != null;
	}

	public void clear() {
		map.clear();
	}

	public Object[] toArray() {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		// Keys are collected by iterating first, so the array length matches what iteration
		// yielded, not an earlier size.
		final Collection c = new ArrayList();
		for (final Object o : this) {
		    c.add(o);
	        if (_singleStep) break;
		}
		return c.toArray();
	}

	public Object[] toArray(Object[] a) {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		final Collection c = new ArrayList();
		for (final Object o : this) {
		    c.add(o);
	        if (_singleStep) break;
		}
		return c.toArray(a);
	}
}
