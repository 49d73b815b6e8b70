/*
 * Builds small directed graphs over vertices a to e and checks the strong components and the
 * distances found by walking edges backwards. JUnit makes a new instance per test, so each test
 * starts with a fresh graph.
 */
package com.galvaro.utils.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class GraphTest {

	private final Graph<Vertex> graph = new Graph<Vertex>();
	/**
	 * These initializers call vertex, which uses graph, so graph must be declared above them.
	 */
	private final Vertex a = vertex("a"), b = vertex("b"), c = vertex("c"), d = vertex("d"), e = vertex("e");

	private Vertex vertex(String name) {
		Vertex v = new Vertex(name);
		graph.addVertex(v);
		return v;
	}

	@Test
	public void strongComponentsHoldTheCycleAndLeaveSingleVerticesOut() {
		a.connectTo(b);
		b.connectTo(c);
		c.connectTo(a);
		c.connectTo(d);
		d.connectTo(e);
		ComponentIndexGraph components = graph.computeStrongComponents();
		// Only the a, b, c cycle forms a group; d and e lie on no cycle and get none.
		assertEquals(1, components.size());
		GroupVertex cycle = components.getGroup(0);
		assertEquals(new HashSet<Vertex>(java.util.Arrays.asList(a, b, c)), new HashSet<Vertex>(cycle.getChildren()));
		assertSame(cycle, components.groupOf(b));
		assertFalse(cycle.getChildren().contains(d));
	}

	@Test
	public void distancesFollowTheSourcesBackwards() {
		a.connectTo(b);
		b.connectTo(c);
		a.connectTo(c);
		c.connectTo(d);
		// Distances count edges walked backwards from d; vertices that cannot reach d are left out
		// of the map.
		Map<Vertex, Integer> distances = graph.computeDistances(d);
		assertEquals(Integer.valueOf(1), distances.get(c));
		// b and a both reach c; a also reaches it directly
		assertEquals(Integer.valueOf(2), distances.get(b));
		// a takes its shortest path, a to c to d, which is 2; the path through b would be 3.
		assertEquals(Integer.valueOf(2), distances.get(a));
		assertTrue(!distances.containsKey(e));
	}
}
