/*
 * Never has an element; next always throws NoSuchElementException.
 */
package com.galvaro.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator without elements.
 */
public class EmptyIterator<E> implements Iterator<E> {

	public boolean hasNext() {
		return false;
	}

	public E next() {
		throw new NoSuchElementException();
	}
}
