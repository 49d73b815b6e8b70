package com.galvaro.utils;

/**
 * Map of bounded size that may forget entries.
 */
public interface CacheMap<K, V> {

	/**
	 * Null may mean the key was never stored or that its entry has been dropped.
	 */
	V get(Object key);

	V put(K key, V value);

	void clear();
}
