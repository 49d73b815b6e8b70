package com.galvaro.utils;

/**
 * Tree node that maps its key to a value. The key is the node's inherited value field, which the
 * field below hides: read through a TreeNode it is the key, through an EntryNode the mapped value.
 */
public class EntryNode<T> extends TreeNode<T> {
	public T value;

	public EntryNode(T key, T value) {
		super(key);
		this.value = value;
	}
}
