package com.galvaro.extensionalDB.h2.intern;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The nodes of a graph with their edges, for finding all nodes reachable from one.
 */
class NeighbourIndex {
	private final Map<Integer, GraphNode> nodes = new HashMap<Integer, GraphNode>();

	/**
	 * Both ends get a node and the edge is kept in both directions, so successors and predecessors
	 * see it.
	 */
	void addEdge(int from, int to) {
		GraphNode parent = node(from);
		GraphNode child = node(to);
		parent.addChild(child);
		child.addParent(parent);
	}

	/**
	 * One node per ID, created when the ID is first seen.
	 */
	private GraphNode node(int id) {
		GraphNode node = nodes.get(id);
		if (node == null) {
			node = new GraphNode(id);
			nodes.put(id, node);
		}
		return node;
	}

	void trimToSize() {
		for (GraphNode node : nodes.values()) {
			node.trimToSize();
		}
	}

	/** @return the nodes reachable from the node */
	Set<Integer> successors(int id) {
		HashSet<Integer> result = new HashSet<Integer>();
		// An unknown ID gives an empty set, not an error.
		GraphNode node = nodes.get(id);
		if (node != null) {
			node.collectChildren(result);
		}
		return result;
	}

	/** @return the nodes the node is reachable from */
	Set<Integer> predecessors(int id) {
		HashSet<Integer> result = new HashSet<Integer>();
		GraphNode node = nodes.get(id);
		if (node != null) {
			node.collectParents(result);
		}
		return result;
	}
}
