package com.galvaro.utils;

import java.util.Iterator;
import java.util.List;

/**
 * Position in a list that can be copied, so a copy goes on from where the original stands.
 */
public class ListIterator<E> implements Iterator<E>, Cloneable {
	private final List<E> list;

	private int index = 0;

	public ListIterator(List<E> list) {
		this.list = list;
	}

	public boolean hasNext() {
		return index < list.size();
	}

	public E next() {
		return list.get(index++);
	}

	/**
	 * The shallow copy shares the list but keeps its own index, so the copy and the original
	 * advance independently.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
