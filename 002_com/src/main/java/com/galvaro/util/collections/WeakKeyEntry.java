/*
 * Entry holding its key weakly, as the referent, and its value strongly in a volatile field that
 * updateValue overwrites in place.
 */
package com.galvaro.util.collections;

import java.lang.ref.ReferenceQueue;

class WeakKeyEntry extends ReferenceEntry {

	public volatile Object value;

	final WeakKeyMap map;

	@SuppressWarnings("unchecked")
	public WeakKeyEntry(final WeakKeyMap map, final ReferenceQueue q, final int hash, 
			final Object key,
			final Object value, final ReferenceEntry next) {
		super(map, q, hash, key, next);
		this.map = map;
		this.value = value;
	}

	public Object getKey() {
		// Returns null once the key has been cleared.
		return get();
	}

	public Object getValue() {
		return value;
	}

	@Override
	protected void updateValue(final Object value) {
		this.value = value;
	}
}
