package com.galvaro.utils;

import java.util.Enumeration;

/**
 * Enumeration over a DynVector, by index like its DynVectorIterator.
 */
class DynVectorElements<E> extends DynVectorIterator<E> implements Enumeration<E> {

	public DynVectorElements(DynVector<E> v) {
		super(v);
	}

	/**
	 * Both interfaces share one position, so hasMoreElements and hasNext always agree.
	 */
	public boolean hasMoreElements() {
		return hasNext();
	}

	public E nextElement() {
		return next();
	}
}
