/*
 * Exercises the AVL tree below the set API, using the Item elements and BY_KEY comparator from
 * SortedTreeSetTest. In duplicate mode, equal elements share one node position and hang in a chain
 * off it, as the node iterator shows. Search, merge and a forward cursor that seeks to the first
 * node not below a key are checked on top.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Iterator;

import com.galvaro.utils.SortedTreeSetTest.Item;

import org.junit.Test;

import static com.galvaro.utils.SortedTreeSetTest.BY_KEY;
import static com.galvaro.utils.SortedTreeSetTest.keys;

public class AVLTreeTest {

	@Test
	public void engineViewOfTheTree() {
		AVLTree<Item> tree = new AVLTree<Item>(BY_KEY, true);
		Item a = new Item(2), b = new Item(2);
		// Five elements with keys 1, 2, 2, 4 and 6; inserting b a second time gives 6 elements and
		// three entries with key 2.
		tree.setElements(new Object[] { new Item(1), a, b, new Item(4), new Item(6) });
		assertEquals(5, tree.size());
		assertSame(b, tree.insert(b));

		// tree positions: chained duplicates hang on their node
		int positions = 0, chained = 0;
		// Counts node positions, one per distinct key (1, 2, 4 and 6 make 4). It adds the chain
		// links after each head, which for key 2 are two.
		for (Iterator<AVLNode<Item>> it = tree.nodeIterator(); it.hasNext(); positions++) {
			AVLNode<Item> node = it.next();
			if (node instanceof AVLChainNode)
				for (AVLChainNode<Item> n = ((AVLChainNode<Item>) node).next; n != null; n = n.next)
					chained++;
		}
		assertEquals(4, positions);
		assertEquals(2, chained);

		assertEquals(3, keys(tree.search(new Item(2), BY_KEY)).length);
		AVLTree<Item> other = new AVLTree<Item>(BY_KEY, true);
		other.insert(new Item(3));
		other.insert(new Item(6));
		tree.merge(other);
		// Merging adds 3 and 6 from the other tree, duplicates kept: 1, 2, 2, 2, 3, 4, 6, 6.
		assertArrayEquals(new int[] { 1, 2, 2, 2, 3, 4, 6, 6 }, keys(tree.iterator()));
	}

	@Test
	public void cursorSeeksForwardToTheFirstNodeNotBelow() {
		AVLTree<Item> tree = new AVLTree<Item>(BY_KEY, false);
		for (int k = 0; k < 100; k += 10)
			tree.insert(new Item(k));
		AVLCursor<Item> cursor = tree.cursor(BY_KEY);
		assertEquals(0, cursor.first().value.key);
		assertEquals(10, cursor.next().value.key);
		// Keys run 0, 10 … 90. Seeking 35 lands on 40, the first key not below it; 70 is hit
		// exactly and 85 gives 90, after which next returns null.
		assertEquals(40, cursor.seek(new Item(35)).value.key);
		assertEquals(50, cursor.next().value.key);
		assertEquals(70, cursor.seek(new Item(70)).value.key);
		assertEquals(90, cursor.seek(new Item(85)).value.key);
		assertNull(cursor.next());
		assertFalse(cursor.hasNext());
	}
}
