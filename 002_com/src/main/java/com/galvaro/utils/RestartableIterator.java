package com.galvaro.utils;

import java.util.Iterator;

/**
 * Iterator over a source that can be iterated again: a new RestartableIterator over getSource()
 * starts from the beginning.
 */
public class RestartableIterator implements Iterator<Object> {
	private final Iterable<?> source;

	private final Iterator<?> iterator;

	/**
	 * The iterator is taken here, so this object never restarts itself; to restart, build a new
	 * one over getSource().
	 */
	public RestartableIterator(Iterable<?> source) {
		this.source = source;
		this.iterator = source.iterator();
	}

	public Iterable<?> getSource() {
		return source;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return iterator.next();
	}
}
