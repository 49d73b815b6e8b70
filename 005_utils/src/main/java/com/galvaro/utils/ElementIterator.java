/*
 * Walks a SortedTreeSet's nodes in order and returns each node's value, following a node's chain
 * of duplicates before taking the next node.
 */
package com.galvaro.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the values of a SortedTreeSet in order, each chained duplicate included.
 */
public class ElementIterator<T> implements Iterator<T> {
	private final NodeEnumeration<T> nodes;

	private TreeNode<T> pending;

	public ElementIterator(SortedTreeSet<T> tree) {
		nodes = new NodeEnumeration<T>(tree);
	}

	public boolean hasNext() {
		return pending != null || nodes.hasMoreElements();
	}

	public T next() {
		if (pending == null) {
			if (!nodes.hasMoreElements())
				throw new NoSuchElementException();
			pending = nodes.nextElement();
		}
		T result = pending.value;
		// Only a ChainedTreeNode's next link is followed; otherwise pending is cleared and the
		// next call takes a new node.
		pending = (pending instanceof ChainedTreeNode) ? ((ChainedTreeNode<T>) pending).next : null;
		return result;
	}
}
