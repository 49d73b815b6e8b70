/*
 * A graph vertex that also holds an ordered list of child vertices, plus a leaf flag that is fixed
 * at construction. Callers add children through the add methods and read them by iteration or
 * through a read-only view.
 */
package com.galvaro.utils.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GroupVertex extends Vertex implements Iterable<Vertex> {

	private static final long serialVersionUID = 8061662479668059467L;

	private LinkedList<Vertex> children = new LinkedList<Vertex>();
	
	private boolean leaf = false;
	
	//---------------------------------------------------------------------------------------
	//    Constructor
	//---------------------------------------------------------------------------------------

	public GroupVertex() {}
	
	public GroupVertex(boolean leaf) {
		this.leaf = leaf;
	}

	//---------------------------------------------------------------------------------------
	//    methods
	//---------------------------------------------------------------------------------------

	public List<Vertex> getChildren() {
		// The view shows later additions but rejects changes, so children only grow through the
		// add methods.
		return Collections.unmodifiableList(children);
	}
	
	public boolean isLeaf() {
		return leaf;
	}
	
	public boolean addChild(Vertex vertex) {
		return children.add(vertex);
	}

	public void addChildAt(int index, Vertex vertex) {
		// Valid indexes run from 0 to childCount(). Any other index makes LinkedList throw
		// IndexOutOfBoundsException.
		children.add(index, vertex);
	}

	public void addChildren(GroupVertex group) {
		for (Vertex vv : group) {
			addChild(vv);
		}
	}

	public boolean addVertices(Collection<Vertex> list) {
		return children.addAll(list);
	}

	public Iterator<Vertex> iterator() {
		return children.iterator();
	}

	public int childCount() {
		return children.size();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The children follow the vertex's own text, each wrapped in square brackets.
		buffer.append(super.toString());
		for (Vertex child : children) {
			buffer.append("[").append(child).append("]");
		}
		return buffer.toString();
	}
}
