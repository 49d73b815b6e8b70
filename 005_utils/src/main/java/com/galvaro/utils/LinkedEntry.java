package com.galvaro.utils;

/**
 * Entry of a LockedHashSegment: next chains the entries of one bucket, before and after link all
 * entries of the segment from the least to the most recently used.
 */
class LinkedEntry<K, V> {
	final K key;

	final int hash;

	LinkedEntry<K, V> next;

	/**
	 * Volatile, so a new value is seen by other threads without further locking.
	 */
	volatile V value;

	LinkedEntry<K, V> before;

	LinkedEntry<K, V> after;

	LinkedEntry(K key, int hash, LinkedEntry<K, V> next, V value) {
		this.key = key;
		this.hash = hash;
		this.next = next;
		this.value = value;
	}
}
