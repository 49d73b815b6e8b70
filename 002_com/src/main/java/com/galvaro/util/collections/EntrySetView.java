/*
 * Presents the map's mappings as a live set whose size, clear, lookup, removal and iteration all
 * delegate to the map.
 */
package com.galvaro.util.collections;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry set view.
 */
final class EntrySetView extends AbstractSet {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new view.
	 * 
	 * @param map the map.
	 */
	EntrySetView(final ReferenceSegmentedMap map) {
		this.map = map;
	}

	public Iterator iterator() {
		return new EntryIterator(map);
	}

	public boolean contains(final Object object) {
		if (!(object instanceof Map.Entry)) {
			return false;
		}
		final Map.Entry entry = (Map.Entry) object;
		// Looks up the key and compares with equals, so an entry whose key is absent or whose
		// value is null is never contained.
		final Object value = map.get(entry.getKey());
		return ((value != null) && value.equals(entry.getValue()));
	}

	public boolean remove(final Object object) {
		if (!(object instanceof Map.Entry)) {
			return false;
		}
		final Map.Entry entry = (Map.Entry) object;
		// The value goes along to removeEntry, which reports true only when the segment's remove
		// returns non-null.
		return map.removeEntry(entry.getKey(), entry.getValue());
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}

	public Object[] toArray() {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		final Collection c = new ArrayList(this.size());
		for (final Iterator i = this.iterator(); i.hasNext();) {
			// EntryIterator.next returns the iterator itself, so each step is copied into a
			// WriteThroughEntry; otherwise every slot would hold the same object.
			c.add(new WriteThroughEntry(map, (Map.Entry) i.next()));
	        if (_singleStep) break;
		}
		return c.toArray();
	}

	public Object[] toArray(final Object[] a) {
        boolean _singleStep = ReferenceSegmentedMap.singleStepFlag;
		final Collection c = new ArrayList(this.size());
		for (final Iterator i = this.iterator(); i.hasNext();) {
			c.add(new WriteThroughEntry(map, (Map.Entry) i.next()));
	        if (_singleStep) break;
		}
		return c.toArray(a);
	}
}
