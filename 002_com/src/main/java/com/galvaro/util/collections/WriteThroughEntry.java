package com.galvaro.util.collections;

import java.util.Map;

/**
 * Entry holding a copied key and value.
 */
final class WriteThroughEntry<K, V> implements Map.Entry<K, V> {

	/**
	 * The key.
	 */
	K key;

	/**
	 * The value.
	 */
	V value;

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new write-through entry.
	 * 
	 * @param key the key.
	 * @param value the value.
	 */
	public WriteThroughEntry(final ReferenceSegmentedMap map, final Object key, final Object value) {
		this.map = map;
		this.key = (K) key;
		this.value = (V) value;
	}

	/**
	 * Creates a new write-through entry.
	 * 
	 * @param entry the entry to copy.
	 */
	public WriteThroughEntry(final ReferenceSegmentedMap map, final Map.Entry entry) {
		this.map = map;
		this.key = (K) entry.getKey();
		this.value = (V) entry.getValue();
	}

	/**
	 * Returns the key.
	 * 
	 * @return the key.
	 */
	public K getKey() {
		return key;
	}

	/**
	 * Returns the value.
	 * 
	 * @return the value.
	 */
	public V getValue() {
		return value;
	}

	/**
	 * Replaces the value of this entry.
	 * 
	 * @return the old value.
	 */
	public V setValue(final V value) {
		final V oldValue = this.value;
		map.put(key, value);
		this.value = value;
		return oldValue;
	}

	/**
	 * @param o (other entry)
	 * @return <code>true</code> if the other entry is equal.
	 */
	public boolean equals(final Object o) {
		if (!(o instanceof Map.Entry)) {
			return false;
		}
		final Map.Entry e = (Map.Entry) o;
		return (keysEqual(key, (K) e.getKey())) && ReferenceSegmentedMap.nullSafeEquals(value, e.getValue());
	}

	/**
	 * @return the hashcode.
	 */
	public int hashCode() {
		return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
	}

	/**
	 * @return the string representation of the entry.
	 */
	public String toString() {
		return key + "=" + value;
	}

	/**
	 * @return <code>true</code> if both keys are equal.
	 */
	boolean keysEqual(final K k1, final K k2) {
		return (k1 == null) ? (k2 == null) : map.matches(k1, k2);
	}
}
