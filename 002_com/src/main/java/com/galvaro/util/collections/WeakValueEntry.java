/*
 * Entry holding its value weakly as the referent and its key strongly in a final field.
 */
package com.galvaro.util.collections;

import java.lang.ref.ReferenceQueue;

class WeakValueEntry extends ReferenceEntry {

	public final Object key;

	final WeakValueMap map;

	@SuppressWarnings("unchecked")
	public WeakValueEntry(final WeakValueMap map, final ReferenceQueue q, final int hash,
			final Object key,
			final Object value, final ReferenceEntry next) {
		super(map, q, hash, value, next);
		this.map = map;
		this.key = key;
	}

	public Object getKey() {
		return this.key;
	}

	public Object getValue() {
		// Null once the value is cleared; the key stays set.
		return get();
	}

}
