package com.galvaro.utils.graph;

import java.util.Iterator;

/**
 * One level of the depth-first search of Graph.computeStrongComponents: the vertex, the vertex it
 * was reached from (null at the start) and the neighbours still to visit.
 */
class TarjanFrame {
	final Vertex vertex;

	final Vertex parent;

	/**
	 * The frame holds the iterator itself, so neighbours taken from it stay taken when the frame
	 * is resumed.
	 */
	final Iterator<Vertex> children;

	/**
	 * The frame keeps a reference to the graph it was created for.
	 */
	final Graph<?> outer;

	TarjanFrame(Graph<?> graph, Vertex vertex, Vertex parent, Iterator<Vertex> children) {
		this.outer = graph;
		this.vertex = vertex;
		this.parent = parent;
		this.children = children;
	}
}
