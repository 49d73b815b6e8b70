package com.galvaro.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Softly held element of a SoftHashSet; index is the bucket it is chained in.
 */
class SoftEntry<E> extends SoftReference<E> {
	SoftEntry<E> next;

	int index;

	SoftEntry(E element, ReferenceQueue<E> queue, int index) {
		// With the queue given, the entry is enqueued once the garbage collector clears the
		// element.
		super(element, queue);
		this.index = index;
	}

	void setIndex(int index) {
		this.index = index;
	}
}
