/*
 * Checks resizing, copying out and clearing of DynVector, IntVector and SoftHashSet, each on a few
 * elements.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * DynVector, IntVector and SoftHashSet: resizing, copying out and clearing.
 */
public class VectorsAndSoftHashSetTest {

	private static DynVector<String> letters(int blockSize, String... values) {
		// The block size is the only argument that varies; 1 and 0 are passed as they stand.
		DynVector<String> v = new DynVector<String>(1, 0, blockSize);
		for (String value : values) {
			v.add(value);
		}
		return v;
	}

	@Test
	public void dynVectorShrinkKeepsElementsOfTheLastBlock() {
		DynVector<String> v = letters(4, "a", "b", "c", "d", "e", "f");
		// With blocks of 4, a to d fill the first block and e, f sit in the second; cutting to 5
		// drops f but must keep e at index 4.
		v.setSize(5);
		assertEquals("e", v.get(4));
	}

	@Test
	public void dynVectorEnlargeGivesNullSlots() {
		DynVector<String> v = letters(4, "a");
		v.setSize(6);
		assertNull(v.get(5));
	}

	@Test
	public void dynVectorCopyIntoCopiesEveryBlock() {
		String[] arr = new String[5];
		// Five elements in blocks of 2 span three blocks, the last one only half full, and all of
		// them must be copied.
		letters(2, "a", "b", "c", "d", "e").copyInto(arr);
		assertArrayEquals(new String[] { "a", "b", "c", "d", "e" }, arr);
	}

	@Test
	public void dynVectorWithoutInitialBlocksGrows() {
		DynVector<String> v = new DynVector<String>(0);
		v.add("a");
		assertEquals("a", v.get(0));
	}

	@Test
	public void intVectorToArrayBoxesElements() {
		IntVector v = new IntVector();
		v.add(7);
		// The int 7 comes back boxed as an Integer inside an Object array.
		assertArrayEquals(new Object[] { 7 }, v.toArray());
	}

	@Test
	public void intVectorCapacityIsTheSlotCount() {
		assertEquals(10, new IntVector(10).capacity());
	}

	@Test
	public void softHashSetClearResetsSize() {
		SoftHashSet<String> set = new SoftHashSet<String>();
		set.addElement("a");
		set.addElement("b");
		set.clear();
		assertEquals(0, set.size());
	}
}
