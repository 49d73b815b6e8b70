package com.galvaro.util.collections;

/**
 * <p>A map that has weak references to keys <b>and</b> values, allowing keys
 * and values to be garbage-collected when they are no longer reachable.</p>
 */
public class WeakKeyValueMap<E> extends ReferenceSegmentedMap<E,E,E> {

	public WeakKeyValueMap(final int initialCapacity, final float loadFactor) {
		super(initialCapacity, loadFactor, ReferenceSegmentedMap.DEFAULT_CONCURRENCY_LEVEL);
	}

	public WeakKeyValueMap(final int initialCapacity) {
		super(initialCapacity);
	}

	public WeakKeyValueMap() {
	}

	/**
	 * Creates a new {@link KeyOnlySegment} segment.
	 * 
	 * @param initialCapacity the initial capacity for the segment.
	 * @param loadFactor the load factor for the segmenet.
	 * @return the segment instance that was created.
	 */
	@Override
    protected SegmentBase<E,E,E> createSegment(final int initialCapacity, final float loadFactor) {
		return new KeyOnlySegment(this, initialCapacity, loadFactor);
	}
}
