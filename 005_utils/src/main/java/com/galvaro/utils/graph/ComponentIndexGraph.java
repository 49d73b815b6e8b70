/*
 * Collects groups of vertices in insertion order and makes them the vertices of this graph. While
 * the indexed flag is false, groupOf and connectGroups rebuild a map from member vertex to group.
 * addGroup clears that flag so that new members are picked up. connectGroups then links a group to
 * any other group that one of its shared members maps to.
 */
package com.galvaro.utils.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ComponentIndexGraph
	extends Graph<GroupVertex>
	implements Iterable<GroupVertex> {

	private LinkedList<GroupVertex> groups = new LinkedList<GroupVertex>();
	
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
		// LinkedList.get walks the list, so the cost grows with i. An index outside 0..size()-1
		// throws IndexOutOfBoundsException.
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
			// Each group is prefixed by '#' and its zero-based position with no separator, one
			// group per line. For example, the first group appears as "#0" followed by the group's
			// own text.
			buffer.append("#").append(i++).append(group).append("\n");
		}
		return buffer.toString();
	}
	
}
