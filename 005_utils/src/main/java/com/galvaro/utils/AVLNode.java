package com.galvaro.utils;

/**
 * Node of a balanced tree as the engine sees it: it only reads the stored value.
 */
public class AVLNode<T> {
	public T value;

	public AVLNode(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
