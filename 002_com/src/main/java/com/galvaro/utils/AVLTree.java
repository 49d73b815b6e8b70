package com.galvaro.utils;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Balanced search tree of the tuple sets: the engine's view of a SortedTreeSet, which does the
 * work. With duplicates allowed, elements the comparator finds equal share one tree position.
 */
public class AVLTree<T> implements ElementCollection<T>, Index<T>, Iterable<T> {
	private final SortedTreeSet<T> tree;

	public AVLTree(Comparator<T> comparator, boolean allowDuplicates) {
		tree = new SortedTreeSet<T>(comparator, allowDuplicates);
	}

	/**
	 * Returns element when it was added, or the stored equal element when duplicates are off.
	 */
	public T insert(T element) {
		return tree.addOrGet(element);
	}

	/**
	 * Removes the stored object identical to element.
	 */
	public boolean delete(T element) {
		return tree.removeKey(element);
	}

	public T find(T element) {
		return tree.findKey(element);
	}

	/**
	 * Iterates the elements that comparator finds equal to key.
	 */
	public Iterator<T> search(T key, Comparator<T> comparator) {
		return tree.iteratorFrom(key, comparator);
	}

	/**
	 * Replaces the content by the elements, which must be sorted by the comparator of the tree.
	 */
	@SuppressWarnings("unchecked")
	public void setElements(Object[] sorted) {
		// With duplicates allowed, the tree's comparator is passed to the build. The unchecked
		// cast does not check that the elements are of type T.
		if (tree.allowDuplicates)
			tree.buildFromArrayWithComparator((T[]) sorted, tree.getComparator());
		else
			tree.buildFromArray((T[]) sorted);
	}

	/**
	 * Adds the elements of the other tree.
	 */
	public void merge(AVLTree<T> other) {
		tree.addAll(other.tree);
	}

	public Enumeration<AVLNode<T>> nodes() {
		return Cast.cast(tree.nodeEnumeration());
	}

	public Iterator<AVLNode<T>> nodeIterator() {
		return Cast.cast(tree.nodeIterator());
	}

	public Iterator<T> iterator() {
		return tree.iterator();
	}

	/**
	 * Each call makes a new cursor, and its comparator may differ from the tree's.
	 */
	public AVLCursor<T> cursor(Comparator<T> comparator) {
		return new AVLCursor<T>(tree, comparator);
	}

	public int size() {
		return tree.size();
	}

	public void clear() {
		tree.clear();
	}

	public Object[] toArray() {
		return tree.toArray();
	}

	public Comparator<T> getComparator() {
		return tree.getComparator();
	}

	public boolean add(T element) {
		return tree.add(element);
	}

	public boolean contains(Object element) {
		return tree.contains(element);
	}

	/**
	 * These ElementCollection methods route to find, remove and insert.
	 */
	public T searchElement(T element) {
		return find(element);
	}

	public void removeElement(T element) {
		tree.remove(element);
	}

	public T addElement(T element) {
		return insert(element);
	}
}
