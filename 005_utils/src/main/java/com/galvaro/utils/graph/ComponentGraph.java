/*
 * Holds an ordered list of groups of vertices and builds a graph whose vertices are those groups.
 * While the indexed flag is false, groupOf and connectGroups rebuild a map from each member vertex
 * to its group. addGroup resets that flag. connectGroups adds every group to the underlying graph
 * and links groups that share member vertices.
 */
package com.galvaro.utils.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ComponentGraph 
extends Graph<GroupVertex>
implements Iterable<GroupVertex> {

	private LinkedList<GroupVertex> groups = new LinkedList<GroupVertex>();
	
	/**
	 * When a vertex belongs to several groups, the group later in the list wins, because
	 * buildIndex overwrites earlier entries.
	 */
	private Map<Vertex, GroupVertex> vertexIndex = new HashMap<Vertex, GroupVertex>();

	private boolean indexed = false;
	
	private boolean connected = false;
	
	//---------------------------------------------------------------------------------------
	//    methods
	//---------------------------------------------------------------------------------------

	public void addGroup(GroupVertex group) {
		groups.add(group);
		indexed = false;
	}
	
	public GroupVertex groupOf(Vertex vertex) {
		if (!indexed) buildIndex();
		return vertexIndex.get(vertex);
	}
	
	// maps every member vertex to the group that contains it
	private void buildIndex() {
		for (GroupVertex gv : groups) {
			for (Vertex v : gv) {
				vertexIndex.put(v, gv);
			}
		}
	}
	
	public void connectGroups() {
		if (connected) return;
		
		if (!indexed) buildIndex();
		
		for (GroupVertex gv : groups) {
			addVertex(gv);
		}
		
		// For each member vv of v's group, m differs from mv only if vv also sits in a later
		// group. For example, A={x,y} and B={y,z} map y to B, so visiting x calls A.connectTo(B).
		for (Vertex v : vertexIndex.keySet()) {
			GroupVertex mv = vertexIndex.get(v);
			for (Vertex vv : mv) {
				GroupVertex m = vertexIndex.get(vv);
				if (mv != m) {
					mv.connectTo(m);
				}
			}
		}
	}
	
	//---------------------------------------------------------------------------------------
	//    interface Iterable
	//---------------------------------------------------------------------------------------

	public Iterator<GroupVertex> iterator() {
		return groups.iterator();
	}

	//---------------------------------------------------------------------------------------
	//    overriden
	//---------------------------------------------------------------------------------------

	public GroupVertex getGroup(int i) {
		return groups.get(i);
	}
	
	@Override
	public int size() {
		return groups.size();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		int i = 0;
		for (GroupVertex group : groups) {
			buffer.append("#").append(i++).append(group).append("\n");
		}
		return buffer.toString();
	}
	
}
