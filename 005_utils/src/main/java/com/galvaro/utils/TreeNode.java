package com.galvaro.utils;

import java.util.Collections;
import java.util.Iterator;

/**
 * Node of a SortedTreeSet. balance is height(right) minus height(left). A node can also serve as
 * a node of a general tree: its children are kept apart from the left and right links.
 */
public class TreeNode<T> extends AVLNode<T> implements Iterable<TreeNode<T>> {
	public TreeNode<T> left;

	public TreeNode<T> right;

	public int balance;

	protected SimpleList<TreeNode<T>> children;

	public TreeNode(T value) {
		super(value);
	}

	/**
	 * Creates the child list on first add, so a node that never gets a child holds no list.
	 */
	public boolean addChild(TreeNode<T> child) {
		if (children == null)
			children = new SimpleList<TreeNode<T>>();
		return children.add(child);
	}

	public Iterator<TreeNode<T>> iterator() {
		// A node without children yields an empty iterator instead of failing on the null list.
		if (children == null)
			return Collections.<TreeNode<T>> emptyList().iterator();
		return children.iterator();
	}
}
