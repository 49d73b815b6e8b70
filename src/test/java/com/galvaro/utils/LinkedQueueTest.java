package com.galvaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinkedQueueTest {

	@Test
	public void removesInInsertionOrderAndRefillsAfterDraining() {
		LinkedQueue<String> queue = new LinkedQueue<String>();
		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove());
		assertTrue(queue.isEmpty());
		// Removing from an empty queue returns null instead of throwing.
		assertNull(queue.remove());
		// the tail was cleared with the last node: a new entry is the head again
		queue.add("c");
		assertEquals("c", queue.peek());
		// The size counter was correct across draining and refilling.
		assertEquals(1, queue.getSize());
	}
}
