package com.galvaro.utils;

/**
 * Cell of a SimpleList.
 */
public class ListNode {
	public Object _value;

	/**
	 * Null in the last cell of a list.
	 */
	public ListNode _next;

	public ListNode(Object value) {
		_value = value;
	}
}
