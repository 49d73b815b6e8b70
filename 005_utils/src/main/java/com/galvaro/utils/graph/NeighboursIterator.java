/*
 * Walks the neighbours of one vertex by chaining its per-port iterators, ports 0 to getPorts()-1,
 * fetching each port's iterator only when the one before is used up.
 */
package com.galvaro.utils.graph;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the neighbours of a vertex over all its ports, port 0 first.
 */
class NeighboursIterator implements Iterator<Vertex> {
	private final Vertex vertex;

	private int port = 0;

	private Iterator<Vertex> current = Collections.<Vertex> emptyList().iterator();

	NeighboursIterator(Vertex vertex) {
		this.vertex = vertex;
	}

	public boolean hasNext() {
		// Skips ports without neighbours, so an empty port never ends the walk early.
		while (!current.hasNext()) {
			if (port >= vertex.getPorts())
				return false;
			current = vertex.getNeighbours(port++);
		}
		return true;
	}

	public Vertex next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return current.next();
	}
}
