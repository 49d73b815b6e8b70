/*
 * Cursor over a collection that fixes its size at construction and reads elements through the
 * collection's iterator; close drops the iterator, after which hasNext and next throw
 * NullPointerException.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Collection;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Cursor;

public class ListCursor<E> implements Cursor<E> {

	protected Iterator<E> iterator;
	
	protected final int size;
	
	public ListCursor(Collection<E> c) {
		this.size=c.size();
		this.iterator=c.iterator();
	}
	
	public void close() {
		iterator=null;
	}

	public int size() {
		return size;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public E next() {
		return iterator.next();
	}

	public boolean isOpen() {
		return iterator!=null;
	}
}
