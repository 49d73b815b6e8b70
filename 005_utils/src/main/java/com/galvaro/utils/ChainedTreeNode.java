package com.galvaro.utils;

/**
 * Chain node of a SortedTreeSet that allows duplicates.
 */
public class ChainedTreeNode<T> extends AVLChainNode<T> {

	/**
	 * As an AVLChainNode it links on to further duplicates through next.
	 */
	public ChainedTreeNode(T value) {
		super(value);
	}
}
