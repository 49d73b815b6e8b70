package com.galvaro.util.collections;

/**
 * <p>A map that has weak references to the keys, allowing keys to be
 * garbage-collected when they are no longer reachable.</p>
 * <p>Values are held by strong references.</p>
 */
public class WeakKeyMap<K, V> extends ReferenceSegmentedMap<K, V,K> {

	public WeakKeyMap(final int initialCapacity, final float loadFactor) {
		super(initialCapacity, loadFactor, ReferenceSegmentedMap.DEFAULT_CONCURRENCY_LEVEL);
	}

	public WeakKeyMap(final int initialCapacity) {
		super(initialCapacity);
	}

	public WeakKeyMap() {
	}

	/**
	 * Creates a new {@link StrongSegment} segment.
	 * 
	 * @param initialCapacity the initial capacity for the segment.
	 * @param loadFactor the load factor for the segmenet.
	 * @return the segment instance that was created.
	 */
	@Override
	protected SegmentBase<K,V,K> createSegment(final int initialCapacity, final float loadFactor) {
		return new StrongSegment(this, initialCapacity, loadFactor);
	}
}
