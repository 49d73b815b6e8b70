/*
 * Sends each key to one segment chosen by the top bits of a mixed hash, so get and put each lock
 * only that segment. clear empties every segment.
 */
package com.galvaro.utils;

/**
 * Cache of bounded size, split into separately locked LockedHashSegments. Each segment holds
 * its share of the capacity and drops its least recently used entry when it overflows.
 */
public class CacheHashMap<K, V> implements CacheMap<K, V> {
	private static final int DEFAULT_CONCURRENCY_LEVEL = 16;

	private final LockedHashSegment<K, V>[] segments;

	private final int segmentShift;

	public CacheHashMap(int capacity) {
		this(capacity, DEFAULT_CONCURRENCY_LEVEL);
	}

	@SuppressWarnings("unchecked")
	public CacheHashMap(int capacity, int concurrencyLevel) {
		int sshift = 0;
		int ssize = 1;
		// Rounds concurrencyLevel up to a power of two. For example, 10 gives ssize 16 and sshift
		// 4, so segmentShift is 28 and the top 4 hash bits pick the segment.
		while (ssize < concurrencyLevel) {
			++sshift;
			ssize <<= 1;
		}
		segmentShift = 32 - sshift;
		segments = new LockedHashSegment[ssize];
		// Each segment gets the capacity divided by the segment count, rounded up and at least 1.
		// For example, 100 over 16 gives 7, and the table grows to 16, the first size whose triple
		// reaches 28.
		int threshold = Math.max(1, (capacity + ssize - 1) / ssize);
		int tableSize = 1;
		while (tableSize * 3 < threshold * 4)
			tableSize <<= 1;
		for (int i = 0; i < ssize; i++)
			segments[i] = new LockedHashSegment<K, V>(i, tableSize, threshold, null);
	}

	private static int hash(Object key) {
		int hashCode = key.hashCode();
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	private LockedHashSegment<K, V> segmentFor(int hash) {
		// A level of 1 or less leaves the shift at 32, and Java shifts an int by that count modulo
		// 32, so index 0 is chosen explicitly.
		return segments[segmentShift == 32 ? 0 : hash >>> segmentShift];
	}

	public V get(Object key) {
		int hash = hash(key);
		return segmentFor(hash).get(key, hash);
	}

	public V put(K key, V value) {
		int hash = hash(key);
		return segmentFor(hash).put(key, hash, value, false);
	}

	public void clear() {
		for (LockedHashSegment<K, V> segment : segments)
			segment.clear();
	}
}
