package com.galvaro.utils;

/**
 * Tree position that holds several equal values: the first in the node itself, the others in
 * the chain behind next.
 */
public class AVLChainNode<T> extends TreeNode<T> {
	/**
	 * Next equal value, or null at the end of the chain.
	 */
	public ChainedTreeNode<T> next;

	public AVLChainNode(T value) {
		super(value);
	}
}
