package com.galvaro.utils;

/**
 * Told when a cache drops an entry to make room.
 */
public interface RemovalListener<K, V> {

	void onRemoval(int segmentIndex, K key, V value);
}
