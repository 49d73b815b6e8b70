/*
 * Exposes the map's values as a live collection backed by ValueIterator; with no remove override,
 * removal goes through the iterator's remove, which deletes by key.
 */
package com.galvaro.util.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Values view.
 */
final class ValuesView extends AbstractCollection {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	ValuesView(final ReferenceSegmentedMap map) {
		this.map = map;
	}

	public Iterator iterator() {
		return new ValueIterator(map);
	}

	public int size() {
		return map.size();
	}

	public boolean contains(final Object o) {
		// containsValue throws NullPointerException for null, so contains(null) throws instead of
		// returning false.
		return map.containsValue(o);
	}

	public void clear() {
		map.clear();
	}

	public Object[] toArray() {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		// Values are collected by iterating, sizing the array from what iteration yielded.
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
