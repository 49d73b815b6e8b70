package com.galvaro.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map whose entries are valid for a short time only: get returns null for an entry put longer
 * ago than the lifetime (in milliseconds) and drops it.
 */
public class ShortTimeCacheMap<K, V> {
	private final long lifetime;

	private final Map<K, V> values = new HashMap<K, V>();

	private final Map<K, Long> expiry = new HashMap<K, Long>();

	public ShortTimeCacheMap(long lifetime) {
		this.lifetime = lifetime;
	}

	public synchronized V get(K key) {
		Long end = expiry.get(key);
		if (end == null)
			return null;
		// Valid up to and including the end time: put at 1000 with lifetime 500, it is returned up
		// to 1500 and dropped from 1501.
		if (System.currentTimeMillis() > end.longValue()) {
			expiry.remove(key);
			values.remove(key);
			return null;
		}
		return values.get(key);
	}

	public synchronized void put(K key, V value) {
		values.put(key, value);
		// A repeated put restarts the lifetime. Entries are dropped only on read or clear.
		expiry.put(key, Long.valueOf(System.currentTimeMillis() + lifetime));
	}

	public synchronized void clear() {
		values.clear();
		expiry.clear();
	}
}
