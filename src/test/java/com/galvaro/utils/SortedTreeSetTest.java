/*
 * Checks the sorted tree set in both modes through Item, which compares by key alone so equal keys
 * stay distinct objects. The static helpers are shared with AVLTreeTest: checkedHeight verifies
 * the balance field of every node, and keys turns an iterator into an int array. The tests cover
 * inserting and removing many shuffled keys, chains of duplicates, building from a sorted array,
 * and a comparator that returns large values. Copying all elements of one set into another is
 * checked last.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class SortedTreeSetTest {

	/** Elements that compare by key only, so equal keys can be told apart by identity. */
	static final class Item {
		final int key;

		Item(int key) {
			this.key = key;
		}
	}

	static final Comparator<Item> BY_KEY = new Comparator<Item>() {
		public int compare(Item a, Item b) {
			// Integer.compare, not subtraction, so large keys cannot overflow the result.
			return Integer.compare(a.key, b.key);
		}
	};

	/** Height of the subtree; fails when a balance factor is wrong or out of -1..1. */
	static int checkedHeight(TreeNode<?> node) {
		if (node == null)
			return 0;
		int l = checkedHeight(node.left), r = checkedHeight(node.right);
		// Balance is right height minus left height; a node with only a right leaf has r = 1, l =
		// 0 and must hold 1.
		assertEquals("balance", r - l, node.balance);
		assertTrue(Math.abs(r - l) <= 1);
		// Null counts as height 0 and a leaf as 1.
		return Math.max(l, r) + 1;
	}

	static int[] keys(Iterator<Item> it) {
		List<Integer> keys = new ArrayList<Integer>();
		while (it.hasNext())
			keys.add(it.next().key);
		int[] result = new int[keys.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = keys.get(i);
		return result;
	}

	@Test
	public void insertFindRemoveKeepOrderAndBalance() {
		SortedTreeSet<Item> set = new SortedTreeSet<Item>(BY_KEY, false);
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < 500; i++)
			items.add(new Item(i));
		// A fixed seed, so the shuffled insertion order is the same on every run.
		Collections.shuffle(items, new Random(7));
		for (Item item : items)
			assertTrue(set.add(item));
		// an equal element is not added again: the stored one stays
		assertFalse(set.add(new Item(42)));
		// addOrGet returns the stored instance for an equal key, the same object findKey finds.
		assertSame(set.findKey(new Item(42)), set.addOrGet(new Item(42)));
		assertEquals(500, set.size());
		// Called only for its assertions; the returned height is not used.
		checkedHeight(set.getRoot());

		for (Item item : items.subList(0, 250))
			assertTrue(set.remove(new Item(item.key)));
		// removeKey matches by identity only
		assertFalse(set.removeKey(new Item(items.get(300).key)));
		assertEquals(250, set.size());
		checkedHeight(set.getRoot());
		// items.get(0) is among the first 250, which were removed.
		assertNull(set.findKey(items.get(0)));
		assertTrue(set.contains(items.get(300)));

		int[] remaining = keys(set.iterator());
		assertEquals(250, remaining.length);
		// Strictly increasing, since a set without duplicates holds each key once.
		for (int i = 1; i < remaining.length; i++)
			assertTrue(remaining[i - 1] < remaining[i]);
	}

	@Test
	public void duplicatesShareAPositionAndIterateInOrder() {
		SortedTreeSet<Item> set = new SortedTreeSet<Item>(BY_KEY, true);
		Item a = new Item(5), b = new Item(5), c = new Item(5);
		for (Item item : new Item[] { new Item(9), a, new Item(1), b, new Item(7), c, new Item(3) })
			assertTrue(set.add(item));
		assertEquals(7, set.size());
		// Size counts all seven elements, while the distinct count counts keys 1, 3, 5, 7 and 9.
		assertEquals(5, set.getDistinctCount());
		assertArrayEquals(new int[] { 1, 3, 5, 5, 5, 7, 9 }, keys(set.iterator()));
		assertEquals(7, set.toArray(new Item[0]).length);
		// iteratorFrom yields only the elements equal to the key, so 7 and 9 do not follow.
		assertArrayEquals(new int[] { 5, 5, 5 }, keys(set.iteratorFrom(new Item(5), BY_KEY)));

		// removing single duplicates, the head of the chain included, keeps the others
		assertTrue(set.removeKey(a));
		assertTrue(set.removeKey(c));
		assertEquals(5, set.size());
		Iterator<Item> fives = set.iteratorFrom(new Item(5), BY_KEY);
		// After a and c are removed, b is the only element with key 5.
		assertSame(b, fives.next());
		assertFalse(fives.hasNext());
		assertTrue(set.removeKey(b));
		// Once the last duplicate goes, the key is gone: findKey returns null.
		assertNull(set.findKey(new Item(5)));
		assertArrayEquals(new int[] { 1, 3, 7, 9 }, keys(set.iterator()));
		checkedHeight(set.getRoot());
	}

	@Test
	public void sortedArraysBuildABalancedTree() {
		SortedTreeSet<Item> set = new SortedTreeSet<Item>(BY_KEY, true);
		Item[] sorted = { new Item(1), new Item(2), new Item(2), new Item(4), new Item(6), new Item(6), new Item(8) };
		// The array is given already in BY_KEY order, with two pairs of equal keys.
		set.buildFromArrayWithComparator(sorted, BY_KEY);
		assertEquals(7, set.size());
		assertEquals(5, set.getDistinctCount());
		checkedHeight(set.getRoot());
		assertArrayEquals(new int[] { 1, 2, 2, 4, 6, 6, 8 }, keys(set.iterator()));
	}

	@Test(timeout = 5000)
	public void comparatorWithLargeResultsFindsAndRemoves() {
		// a difference comparator returns other values than -1, 0 and 1
		Comparator<Item> byDifference = new Comparator<Item>() {
			public int compare(Item a, Item b) {
				// Subtraction returns values such as 80 for 90 and 10; the small keys here cannot
				// overflow it.
				return a.key - b.key;
			}
		};
		SortedTreeSet<Item> set = new SortedTreeSet<Item>(byDifference, false);
		for (int key : new int[] { 50, 10, 90, 30, 70 })
			assertTrue(set.add(new Item(key)));
		assertFalse(set.add(new Item(30)));
		assertTrue(set.contains(new Item(70)));
		// Only 70 is returned, though 90 comes after it in order.
		assertArrayEquals(new int[] { 70 }, keys(set.iteratorFrom(new Item(70), byDifference)));
		assertFalse(set.remove(new Item(40)));
		assertTrue(set.remove(new Item(10)));
		assertArrayEquals(new int[] { 30, 50, 70, 90 }, keys(set.iterator()));
		checkedHeight(set.getRoot());
	}

	@Test
	public void addAllFromWithDuplicatesCopiesEveryKey() {
		SortedTreeSet<Item> source = new SortedTreeSet<Item>(BY_KEY, true);
		// The source holds 2, 2, 4, 6 and 6; the target already holds two sixes.
		for (int key : new int[] { 4, 2, 2, 6, 6 })
			source.add(new Item(key));
		SortedTreeSet<Item> target = new SortedTreeSet<Item>(BY_KEY, true);
		target.add(new Item(6));
		target.add(new Item(6));
		target.addAllFrom(source);
		assertEquals(7, target.size());
		assertEquals(7, target.toArray(new Item[0]).length);
		// Every copy is kept, including sixes equal to ones already in the target: 2 + 1 + 4 = 7
		// elements.
		assertArrayEquals(new int[] { 2, 2, 4, 6, 6, 6, 6 }, keys(target.iterator()));
	}
}
