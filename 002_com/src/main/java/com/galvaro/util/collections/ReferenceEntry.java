package com.galvaro.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class ReferenceEntry<K, V, WV> extends WeakReference< WV>
		implements Map.Entry<K, V> {

	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * The hash code.
	 */
	public final int hash;

	/**
	 * The next entry in the segment.
	 */
	public ReferenceEntry<K, V, WV> next;

	/**
	 * Creates a new entry.
	 */
	@SuppressWarnings("unchecked")
	public ReferenceEntry(final ReferenceSegmentedMap map, 
			final ReferenceQueue q, final int hash, final Object referent,
			final ReferenceEntry next) {
		super((WV) referent, q);
		this.map = map;
		this.hash = hash;
		this.next = next;
	}

	/**
	 * Entries cannot be changed.
	 */
	public V setValue(final V value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Updates the value in this entry.
	 * 
	 * @param value the new value.
	 */
	protected void updateValue(final V value) {
	}

	/**
	 * Returns the key of this entry.
	 * 
	 * @return the key of this entry.
	 */
	public abstract K getKey();

	/**
	 * Returns the value of this entry.
	 * 
	 * @return the value of this entry.
	 */
	public abstract V getValue();

	public boolean isReferentAlive() {
		return get() != null;
	}

	/**
	 * @param o (other entry)
	 * @return <code>true</code> if the other entry is equal.
	 */
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Map.Entry)) {
			return false;
		}
		final Map.Entry e = (Map.Entry) o;
		final Object k1 = this.getKey();
		final Object k2 = e.getKey();
		if (k1 == k2 || (k1 != null && map.matches(k1, k2))) {
			final Object v1 = this.getValue();
			final Object v2 = e.getValue();
			return (v1 == v2 || (v1 != null && v1.equals(v2)));
		}
		return false;
	}

	/**
	 * @return the hashcode.
	 */
	public int hashCode() {
		return this.isReferentAlive() ? this.hash : 0; // return only active keys
	}

	/**
	 * @return the string representation of the entry.
	 */
	public String toString() {
		return this.getKey() + "=" + this.getValue();
	}
}
