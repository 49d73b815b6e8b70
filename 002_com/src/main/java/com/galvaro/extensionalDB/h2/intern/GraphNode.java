/*
 * Node of a directed graph, identified by an int id, that keeps its parent and child links in
 * arrays. The arrays grow on demand and can be trimmed once building ends. Equality and hashing
 * use only the id. collectChildren and collectParents walk the links recursively and gather every
 * reachable id into a set.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.util.HashSet;

class GraphNode {
	/**
	 * Shared zero-length array, so nodes without links allocate nothing; addChild and addParent
	 * test identity against it to detect the first link.
	 */
	protected static final GraphNode[] EMPTY={};
	GraphNode[] parents = EMPTY;
	GraphNode[] children = EMPTY;
	int parentCount;
	int childCount;
	int id;
	
	public GraphNode(int i) {
		id=i;
	}
	
	public boolean equals(Object o) {
		if(o instanceof GraphNode) { 
			GraphNode x = (GraphNode) o; 
			return id==x.id; 
		} else return false;
	}
	
	public int hashCode() { 
		return id; 
	}

	void addChild(GraphNode child) {
		if(children==EMPTY){
			children = new GraphNode[10];
			if(InternalStorageException.errorCount==0){
				children[childCount++] = child;
				return;
			}
		}
		if(children.length == childCount){
			GraphNode old[] = children;
			// Doubles capacity when the array is full, e.g. the eleventh child grows the array
			// from 10 to 20 slots.
			children = new GraphNode[childCount*2];
			System.arraycopy(old, 0, children, 0, childCount);
		}
		children[childCount++] = child;
	}
	void addParent(GraphNode parent) {
		if(parents==EMPTY){
			parents = new GraphNode[10];
			if(InternalStorageException.errorCount==0){
				parents[parentCount++] = parent;
				return;
			}
		}
		if(parents.length == parentCount){
			GraphNode old[] = parents;
			parents = new GraphNode[parentCount*2];
			System.arraycopy(old, 0, parents, 0, parentCount);
		}
		parents[parentCount++] = parent;
	}
	
	
	void trimToSize() {
		// Shrinks each array to its count; a node that never got a link keeps EMPTY, since its
		// length 0 equals its count 0.
		if(parents.length!=parentCount){
			GraphNode old[] = parents;
			parents = new GraphNode[parentCount];
			System.arraycopy(old, 0, parents, 0, parentCount);
		}
		if(children.length!=childCount){
			GraphNode old[] = children;
			children = new GraphNode[childCount];
			System.arraycopy(old, 0, children, 0, childCount);
		}
	}
	
	void collectChildren(HashSet<Integer> k) {
		for(GraphNode n:children)
			if(k.add(n.id))n.collectChildren(k);
	}
	void collectParents(HashSet<Integer> k) {
		for(GraphNode n:parents)
			if(k.add(n.id)) n.collectParents(k);
	}
	
}
