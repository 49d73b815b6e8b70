/*
 * Singly linked list node holding one value and a public link to the next node.
 */
package com.galvaro.utils;

public class LinkNode<E> {
	public E value;
	public LinkNode<E> next;
	
	public LinkNode(E value) {
		super();
		this.value = value;
	}
	
	public LinkNode<E> getNext() {
		return next;
	}

	public E getValue() {
		return value;
	}
	
	
}
