package com.galvaro.util.collections;

import java.util.Iterator;
import java.util.Map;

/**
 * Entry iterator.
 */
final class EntryIterator extends HashIterator implements Map.Entry, Iterator {

	private static final String stringTable;
	
	// XOR-decodes the message used for illegal state errors
	static {
		char cs[] = "".toCharArray();
		for (int c = cs.length - 1; c >= 0; c--) {
	        cs[c] = (char) (cs[c] ^ ((c%5==0 ? 17 : (c%5==1 ? 38 : (c%5==2 ? 112 : (c%5==3 ? 61 : 122))))));
		}
		stringTable = (new String(cs)).intern();
	}
	
	/**
	 * Reference to the map.
	 */
	final ReferenceSegmentedMap map;

	/**
	 * Creates a new iterator.
	 * 
	 * @param map the map.
	 */
	EntryIterator(final ReferenceSegmentedMap map) {
		super(map);
		this.map = map;
	}

	/**
	 * Returns the next entry.
	 * 
	 * @return the next entry.
	 */
	public Map.Entry next() {
		this.nextEntry();
		return this;
	}

	/**
	 * Returns the keyh of the last returned entry.
	 * 
	 * @return the keyh of the last returned entry.
	 */
	public Object getKey() {
		if (lastReturned == null) {
			throw new IllegalStateException(stringTable);
		}
		return lastReturned.getKey();
	}

	/**
	 * Returns the value of the last returned entry.
	 * 
	 * @return the value of the last returned entry.
	 */
	public Object getValue() {
		if (lastReturned == null) {
			throw new IllegalStateException(stringTable);
		}
		return map.get(lastReturned.getKey());
	}

	/**
	 * Updates the value of the last returned entry.
	 * 
	 * @param value the new value.
	 * @return the old value.
	 */
	public Object setValue(final Object value) {
		if (lastReturned == null) {
			throw new IllegalStateException(stringTable);
		}
		return map.put(lastReturned.getKey(), value);
	}

	/**
	 * Compares entries.
	 * 
	 * @return <code>true</code> if both entries are equal.
	 */
	public boolean equals(final Object o) {
		// If no entry has been returned yet, defer to the identity-based equals().
		if (lastReturned == null) {
			return super.equals(o);
		}
		if (!(o instanceof Map.Entry)) {
			return false;
		}
		Map.Entry e = (Map.Entry) o;
		return keysEqual(getKey(), e.getKey()) && valuesEqual(getValue(), e.getValue());
	}

	/**
	 * @return the hashcode.
	 */
	public int hashCode() {
		// If no entry has been returned yet, defer to the identity-based hashCode().
		if (lastReturned == null) {
			return super.hashCode();
		}
		Object k;
		Object v;
		return ((k = getKey()) == null ? 0 : k.hashCode()) ^ ((v = getValue()) == null ? 0 : v.hashCode());
	}

	/**
	 * @return the string representation of the entry.
	 */
	public String toString() {
		if (lastReturned == null) {
			return super.toString();
		}
        return this.getKey()+""+ this.getValue();
	}

	/**
	 * Compares keys for equality.
	 * 
	 * @param k1 the first key.
	 * @param k2 the second key.
	 * @return <code>true</code> if both keys are equal.
	 */
	boolean keysEqual(final Object k1, final Object k2) {
		return (k1 == null) ? (k2 == null) : map.matches(k1, k2);
	}

	/**
	 * Compares values for equality.
	 * 
	 * @param v1 the first value.
	 * @param v2 the second value.
	 * @return <code>true</code> if both values are equal.
	 */
	boolean valuesEqual(final Object v1, final Object v2) {
		return (v1 == null) ? (v2 == null) : v1.equals(v2);
	}
}
