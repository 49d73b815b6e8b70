package com.galvaro.utils;

import java.util.Comparator;

/**
 * Cursor over the nodes of an AVLTree in order; seek moves it forward to the first node not
 * below a value under the cursor's comparator.
 */
public class AVLCursor<T> extends NodeEnumeration<T> {

	public AVLCursor(SortedTreeSet<T> tree, Comparator<T> comparator) {
		super(tree, comparator);
	}

	/**
	 * The node the cursor stands on, null when the tree is empty.
	 */
	public AVLNode<T> first() {
		return peek();
	}

	/**
	 * Moves to the following node and returns it, null at the end.
	 */
	public AVLNode<T> next() {
		// Returns null at the end instead of throwing, so callers can loop until null.
		return hasMoreElements() ? advance() : null;
	}

	public boolean hasNext() {
		return hasMoreElements();
	}
}
