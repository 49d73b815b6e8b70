/*
 * Entry that holds only the key, weakly, as referent; the value is that same referent.
 */
package com.galvaro.util.collections;

import java.lang.ref.ReferenceQueue;

/**
 * Entry for a weak key and a weak value.
 */
class WeakKeyValueEntry extends ReferenceEntry {

	final WeakKeyValueMap map;

	@SuppressWarnings("unchecked")
	public WeakKeyValueEntry(final WeakKeyValueMap map, final ReferenceQueue q, 
			final int hash, final Object key,
			final ReferenceEntry next) {
		super(map, q, hash, key, next);
		this.map = map;
	}

	public Object getKey() {
		return get();
	}

	public Object getValue() {
		// Same object as getKey, and null once it is cleared.
		return get();
	}
}
