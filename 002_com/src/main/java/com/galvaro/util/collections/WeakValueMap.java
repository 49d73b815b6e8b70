package com.galvaro.util.collections;

/**
 * <p>A map that has weak references to the values, allowing values to be
 * garbage-collected when they are no longer reachable.</p>
 * <p>Keys are held by strong references.</p>
 */
public class WeakValueMap<K, V> extends ReferenceSegmentedMap<K, V,V> {

	public WeakValueMap(final int initialCapacity, final float loadFactor) {
		super(initialCapacity, loadFactor, ReferenceSegmentedMap.DEFAULT_CONCURRENCY_LEVEL);
	}

	public WeakValueMap(final int initialCapacity) {
		super(initialCapacity);
	}

	public WeakValueMap() {
	}

	/**
	 * Creates a new {@link SoftSegment} segment.
	 * 
	 * @param initialCapacity the initial capacity for the segment.
	 * @param loadFactor the load factor for the segmenet.
	 * @return the segment instance that was created.
	 */
	@Override
    protected SegmentBase<K,V,V> createSegment(final int initialCapacity, final float loadFactor) {
		return new SoftSegment(this, initialCapacity, loadFactor);
	}
}
