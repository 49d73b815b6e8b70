/*
 * Keeps a chain of ListNode cells with first and last pointers and a size counter, so add and
 * concatList run in constant time while remove(Object) searches from the front. The iterator
 * remembers the cell before the current one, so its remove can unlink through the same helper as
 * remove(Object), which keeps first, last and size consistent.
 */
package com.galvaro.utils;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Singly linked list that appends at its end and can take over the cells of another list in
 * constant time.
 */
public class SimpleList<E> extends AbstractCollection<E> {
	private ListNode first;

	private ListNode last;

	private int size;

	@Override
	public boolean add(E value) {
		ListNode node = new ListNode(value);
		// An empty list is recognised by last being null; first is then null too, so the new cell
		// becomes both ends.
		if (last == null)
			first = node;
		else
			last._next = node;
		last = node;
		size++;
		return true;
	}

	/**
	 * Appends the cells of the other list, which shares them from then on.
	 */
	public void concatList(SimpleList<? extends E> other) {
		if (other.first == null)
			return;
		if (last == null)
			first = other.first;
		else
			last._next = other.first;
		// size is added, not recounted; other keeps its own first, last and size, so both lists
		// now reach the same cells.
		last = other.last;
		size += other.size;
	}

	@SuppressWarnings("unchecked")
	public E getFirst() {
		return first == null ? null : (E) first._value;
	}

	public ListNode getFirstListNode() {
		return first;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void clear() {
		first = last = null;
		size = 0;
	}

	@Override
	public boolean remove(Object o) {
		ListNode previous = null;
		for (ListNode node = first; node != null; previous = node, node = node._next) {
			if (o == null ? node._value == null : o.equals(node._value)) {
				unlink(previous, node);
				return true;
			}
		}
		return false;
	}

	private void unlink(ListNode previous, ListNode node) {
		if (previous == null)
			first = node._next;
		else
			previous._next = node._next;
		// When the tail is removed, previous becomes the new tail; if it was the only cell,
		// previous is null and first was already set to null from node._next.
		if (node == last)
			last = previous;
		size--;
	}

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			private ListNode previous, current, next = first;

			public boolean hasNext() {
				return next != null;
			}

			@SuppressWarnings("unchecked")
			public E next() {
				if (next == null)
					throw new NoSuchElementException();
				// previous only moves on when the cell returned last is still linked; after remove
				// set current to null, previous still names the cell before the removed one, which
				// is now the cell before next.
				if (current != null)
					previous = current;
				current = next;
				next = next._next;
				return (E) current._value;
			}

			public void remove() {
				if (current == null)
					throw new IllegalStateException();
				unlink(previous, current);
				current = null;
			}
		};
	}
}
