package com.galvaro.indexer;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the objects changed since a build of the index, converted back from their stored form.
 */
public class ObjectNotFoundException implements Iterator<Object> {

	private final Iterator<String> changes;
	private final ObjectConverter converter;

	public ObjectNotFoundException(List<String> changes, ObjectConverter converter) {
		this.changes = changes.iterator();
		this.converter = converter;
	}

	public boolean hasNext() {
		return changes.hasNext();
	}

	public Object next() {
		try {
			return converter.stringToObject(changes.next());
		} catch (Exception e) {
			// Iterator.next cannot throw checked exceptions, so conversion failures surface as
			// IllegalStateException with the cause.
			throw new IllegalStateException(e);
		}
	}

	public void remove() {
		// The change log cannot be altered through this iterator.
		throw new UnsupportedOperationException();
	}
}
