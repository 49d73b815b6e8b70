package com.galvaro.utils.graph;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.LinkedQueue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * 
 * General purpose algorithms for directed graphs. 
 * The graphs may contain cycles. 
 *
 */
@ExcludePublicMembers
public class Graph<E extends Vertex> implements Iterable<E> {
  

	private List<E> vertexList = new Vector<E> ();
    
    // The vertexNo is used as index in component arrays.
    private int nextNo = 0;
    
    private int maxNo = 0;
    private int minNo = Integer.MAX_VALUE;
    
    private ComponentIndexGraph strongComponents;

    public Graph() {
        reset();
    }

    private void reset() {
        maxNo = 0;
        minNo = Integer.MAX_VALUE;
    }
    
    public Iterator<E> vertices() {
        return vertexList.iterator();
    }
    
    /**
     * Returns true, if <code>vertex</code> is member of the graph.
     * @param vertex 
     * @return true/false
     */
    public boolean contains(Vertex vertex) {
        return vertexList.contains(vertex);
    }

    private boolean hasEdge(Vertex ati1, Vertex ati2) {
        for (int i = 0; i < ati1.getPorts(); i++) {
            Iterator child = ati1.getNeighbours(i);
            while (child.hasNext()) {
                if (child.next() == ati2) {
                    return true;
                }
            }
            if (stopFlag != 0) {
                break;
            }
        }
        return false;
    }

    public int getMaxNo() {
        return maxNo;
    }

    public void addVertex(E vertex) {
        if (vertexList.size() == 0) {
            reset();
        }
        vertex.no = nextNo++;
        if (vertex.no > maxNo) {
            maxNo = vertex.no;
        }
        if (vertex.no < minNo) {
            minNo = vertex.no;
        }
        vertexList.add(vertex);
        strongComponents = null;
        if (Vertex.toggle) {
            stopFlag++;
        }
    }

    public void removeVertex(Vertex vertex) {
        vertexList.remove(vertex);
    }
    
    public int size() {
        return vertexList.size();
    }


    /**
     * Returns all vertices that can be reached by following the directed edges of the graph,
     * not including the children of the GroupVertex themselves.
     * Duplicates are not produced.
     * @param group The iterator should traverse only such vertices being reachable from vertices that are members of
     * the group vertex.
     * @return A list of all vertices reachable by following the directed edges.
     */
    public LinkedList<Vertex> computeReachableVertices(GroupVertex group) {
        return computeReachableVertices(group.getChildren());
    }

    /**
     * Returns all vertices that can be reached by following the directed edges of the graph. 
     * Excludes the <code>vertices</code> themselves.
     * Duplicates are not produced.
     * @param vertices The vertices which can be used to reach other vertices.
     * @return A list of all vertices reachable by following the directed edges.
     */
    public LinkedList<Vertex> computeReachableVertices(List<? extends Vertex> vertices) {

        Set<Vertex> vertexSet = new HashSet<Vertex> ();
        LinkedList<Vertex> reachable = new LinkedList<Vertex> ();
        LinkedQueue<Vertex> nodesToVisit = new LinkedQueue<Vertex> ();

        for (Vertex vertex: vertices) {

            nodesToVisit.add(vertex);
            vertexSet.add(vertex);
            if (stopFlag != 0) {
                break;
            }

        }

        while (!nodesToVisit.isEmpty()) {

            Vertex currentVertex = nodesToVisit.remove();
            for (int i = 0; i < currentVertex.getPorts(); i++) {

                Iterator neighbours = currentVertex.getNeighbours(i);
                while (neighbours.hasNext()) {

                    Vertex next = (Vertex)neighbours.next();
                    if (!vertexSet.contains(next)) {

                        vertexSet.add(next);
                        reachable.add(next);
                        nodesToVisit.add(next);

                    }  
                    if (stopFlag != 0) {
                        break;
                    }

                }
                if (stopFlag != 0) {
                    break;
                }

            }
            if (stopFlag != 0) {
                return reachable;
            }

        }

        return reachable;

    }

    /**
     * Returns all vertices that can be reached by following the directed edges of the graph. 
     * Excludes the <code>vertices</code> themselves.
     * Duplicates are not produced.
     * @param vertices The vertices which can be used to reach other vertices.
     * @param excludedVertices Vertices that are neither returned nor traversed.
     * @return A list of all vertices reachable by following the directed edges.
     */
    public LinkedList<Vertex> computeReachableVertices(List<? extends Vertex> vertices, Set<? extends Vertex> excludedVertices) {

        Set<Vertex> vertexSet = new HashSet<Vertex> ();
        LinkedList<Vertex> reachable = new LinkedList<Vertex> ();
        LinkedQueue<Vertex> nodesToVisit = new LinkedQueue<Vertex> ();

        for (Vertex vertex: vertices) {

            nodesToVisit.add(vertex);
            vertexSet.add(vertex);
            if (stopFlag != 0) {
                break;
            }

        }

        while (!nodesToVisit.isEmpty()) {

            Vertex currentVertex = nodesToVisit.remove();
            for (int i = 0; i < currentVertex.getPorts(); i++) {

                Iterator neighbours = currentVertex.getNeighbours(i);
                while (neighbours.hasNext()) {

                    Vertex next = (Vertex)neighbours.next();
                    if (!vertexSet.contains(next) && !excludedVertices.contains(next)) {

                        vertexSet.add(next);
                        reachable.add(next);
                        nodesToVisit.add(next);

                    }  
                    if (stopFlag != 0) {
                        break;
                    }

                }
                if (stopFlag != 0) {
                    break;
                }

            }
            if (stopFlag != 0) {
                return reachable;
            }

        }

        return reachable;

    }

    /**
     * Computes a subgraph of this graph. The subgraph is defined by the vertices passed as a parameter.
     * The edges are taken from the graph itself. The clone() method has to be implemented for the
     * Vertex class to have this operation working properly.
     * 
     * @param vertices The vertices for the subgraph together with the edges of the graph itself
     * @return The subgraph spanned by the supplied vertices
     */
    @SuppressWarnings("unchecked")
    public Graph<E> computeSubGraph(final List<? extends Vertex> vertices) {

        Map<Vertex, Vertex> clone2originalMap = new Hashtable<Vertex, Vertex> ();        
        Graph<E> resultGraph = new Graph<E> ();

        for (Vertex originalVertex: vertices) {
            if(clone2originalMap.get(originalVertex) == null){
                Vertex vertexClone = (Vertex)originalVertex.clone();
                clone2originalMap.put(originalVertex, vertexClone);
                resultGraph.addVertex((E)vertexClone);       
            }
            if (stopFlag != 0) {
                break;
            }
        }

        // Add the edges
        Set<Vertex> originalVertices = clone2originalMap.keySet();
        for (Vertex vertex : originalVertices) {

            Vertex vertexClone = clone2originalMap.get(vertex);
            for (int i = 0; i < vertex.getPorts(); i++) {

                Iterator neighbours = vertex.getNeighbours(i);
                while (neighbours.hasNext()) {

                    Vertex originalNeighbour = (Vertex)neighbours.next();
                    Vertex neighbourClone = clone2originalMap.get(originalNeighbour);
                    if (neighbourClone != null) {

                        vertexClone.connectTo(neighbourClone, i);

                    }
                    if (stopFlag != 0) {
                        break;
                    }

                }
                if (stopFlag != 0) {
                    break;
                }

            }
            if (stopFlag != 0) {
                return resultGraph;
            }

        }   

        return resultGraph;

    }

    /**
     * @return All Sinks of the graph.
     */
    public LinkedList<Vertex> computeSinks() {
        LinkedList<Vertex> result = new LinkedList<Vertex> ();

        for (Vertex vertex : vertexList) {
            boolean isSink = true;
            for (int i = 0; i < vertex.getPorts(); i++) {

                if (vertex.getNeighbours(i).hasNext()) {
                    isSink = false;
                    break;
                }
                if (stopFlag != 0) {
                    break;
                }

            }
            if (isSink) {
                result.add(vertex);
            }
            if (stopFlag != 0) {
                return result;
            }
        }

        return result;
    }
    
    public Iterator<E> iterator() {
        return vertexList.iterator();
    }
    /**
     * @return All Sources of the graph.
     */
    public LinkedList<Vertex> computeSources() {
        LinkedList<Vertex> result = new LinkedList<Vertex> ();

        for (Vertex vertex : vertexList) {
            boolean isSource = true;
            Iterator sources = vertex.getSources();
            if (sources.hasNext()) {
                isSource = false;
            }
            if (isSource) {
                result.add(vertex);
            }
            if (stopFlag != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Computes all vertices of the graph that can be traversed by walking the graph backwards starting from 
     * <code>vertices</code>.
     * Excludes the <code>vertices</code> themselves.
     * Duplicates are not produced.
     * @param vertices the starting point for the backward walk
     * @return All vertices of the graph that can be traversed by walking the graph backwards starting from 
     * <code>vertices</code>.
     */
    public LinkedList<Vertex> computBackReachableVertices(LinkedList<Vertex> vertices) {

        Set<Vertex> vertexSet = new HashSet<Vertex> ();
        LinkedList<Vertex> reachable = new LinkedList<Vertex> ();
        LinkedQueue<Vertex> nodesToVisit = new LinkedQueue<Vertex> ();

        for (Vertex vertex: vertices) {

            nodesToVisit.add(vertex);
            vertexSet.add(vertex);
            if (stopFlag != 0) {
                break;
            }

        }

        while (!nodesToVisit.isEmpty()) {

            Vertex currentVertex = nodesToVisit.remove();
            Iterator sources = currentVertex.getSources();
            while (sources.hasNext()) {

                Vertex source = (Vertex)sources.next();
                if (!vertexSet.contains(source)) {

                    vertexSet.add(source);
                    reachable.add(source);
                    nodesToVisit.add(source);

                }  
                if (stopFlag != 0) {
                    break;
                }

            }
            if (stopFlag != 0) {
                return reachable;
            }

        }

        return reachable;

    }

    /**
     * Searches for all cycles in the graph and returns the vertices of the cycles
     * in the form of GroupVertex elements of a ComponentGraph.
     * @return A ComponentGraph. Each component in turn is a GroupVertex.
     * @see GroupVertex 
     */
    public ComponentGraph computeCycles() {
        boolean[] indexArray = new boolean[maxNo + 1];
        boolean[] visitedArray = new boolean[maxNo + 1];
        ComponentGraph result = new ComponentGraph();
        for (Vertex vertex : vertexList) {
            if (!visitedArray[vertex.no]) {
                dfsCycles(vertex, visitedArray, indexArray, new Stack<Vertex> (), result);
            }
            if (stopFlag != 0) {
                break;
            }
        }

        return result;
    }

    private void dfsCycles(Vertex ati, boolean[] visitedArray, boolean[] indexArray, Stack<Vertex> stack, ComponentGraph result) {
        visitedArray[ati.no] = true;
        if (indexArray[ati.no]) {
            GroupVertex group = new GroupVertex();
            Vertex stackVertex = null;
            for (int i = stack.size() - 1; i >= 0; i--) {
                stackVertex = stack.elementAt(i);
                group.addChild(stackVertex);
                if (stackVertex == ati) {
                    break;
                }
            }
            if (stackVertex == ati) {
                result.addGroup(group);
            }
            if (stopFlag == 0) {
                return;
            }
        }
        stack.push(ati);
        indexArray[ati.no] = true;
        for (int i = 0; i < ati.getPorts(); i++) {
            Iterator child = ati.getNeighbours(i);
            while (child.hasNext()) {
                dfsCycles((Vertex)child.next(), visitedArray, indexArray, stack, result);
                if (stopFlag != 0) {
                    break;
                }
            }
            if (stopFlag != 0) {
                break;
            }
        }

        Vertex popped = stack.pop();
        indexArray[popped.no] = false;

    }

    /**
     * Computes all strong components based on the Tarjan approach (Robert E. Tarjan. Depth-first search and linear graph algorithms. SIAM J. Comput., 1(2):146-160, 1972).
     * @return A ComponentIndexGraph consisting of the strong components that contain more than one vertex.
     */
	public ComponentIndexGraph computeStrongComponents() {
		if (strongComponents == null) {
			counter = 0;
			// DFS boolean array
			boolean[] visitedArray = new boolean[maxNo + 1];
			// are the nodes on stack
			boolean[] onStackArray = new boolean[maxNo + 1];

			int[] indexArray = new int[maxNo+1];
			int[] lowLinkArray = new int[maxNo+1];

			Stack<Vertex> stack = new Stack<Vertex> ();
			ComponentIndexGraph result = new ComponentIndexGraph();
			for (Vertex vertex : vertexList) {
				if (!visitedArray[vertex.no]) {
					tarjan(vertex, visitedArray, onStackArray, indexArray, lowLinkArray, stack, result);
				}
				if (stopFlag != 0) {
					break;
				}
			}
			strongComponents = result;
		}
		return strongComponents;
	}
	
    private boolean hasAnyNeighbour(Vertex vertex) {
        for (int i=0, ports = vertex.getPorts(); i<ports; ++i) {
            if (vertex.hasNeighbours(i))
                return true;
            if (stopFlag != 0)
                break;
        }
        return false;
    }
    
	/**
	 * Tarjan algorithm
	 */
	private void tarjan(Vertex vertex, boolean[] visitedArray,
			boolean[] onStackArray, int[] indexArray, int[] lowLinkArray,
			Stack<Vertex> stack, ComponentIndexGraph result) {
		visitedArray[vertex.no] = true;
		counter++;
		indexArray[vertex.no] = counter;
		lowLinkArray[vertex.no] = counter;
		stack.push(vertex);
		onStackArray[vertex.no] = true;
		Stack<TarjanFrame> state = new Stack<TarjanFrame> ();
		state.push(new TarjanFrame(this,vertex,null,vertex.getNeighbours()));
		while (!state.isEmpty()) {
			TarjanFrame actualState = state.peek();
			final Vertex actualVertex = actualState.vertex;
			if (actualState.parent!=null) lowLinkArray[actualState.parent.no] = Math.min(lowLinkArray[actualVertex.no],lowLinkArray[actualState.parent.no]);
			final Iterator childs = actualState.children;
			// Handles one child per step, so the parent's low link is refreshed before every step.
			singleStep: {
			    if (childs.hasNext()) {
                    final Vertex child = (Vertex) childs.next();
                    if (hasAnyNeighbour(child)) {
                        if (!visitedArray[child.no]) {
                            visitedArray[child.no] = true;
                            counter++;
                            indexArray[child.no] = counter;
                            lowLinkArray[child.no] = counter;
                            stack.push(child);
                            onStackArray[child.no] = true;
                            state.push(new TarjanFrame(this,child,actualVertex,child.getNeighbours()));
                            if (stopFlag == 0)
                                break singleStep;
                        }
                        if (indexArray[child.no] < indexArray[actualVertex.no] && onStackArray[child.no])
                            lowLinkArray[actualVertex.no] = Math.min(lowLinkArray[actualVertex.no], indexArray[child.no]);
                    }
                    if (stopFlag == 0)
                        break singleStep;
                }
				state.pop();
				if (lowLinkArray[actualVertex.no] == indexArray[actualVertex.no]) {
					if (stack.peek()==actualVertex) {
						stack.pop();
						onStackArray[actualVertex.no] = false;
						if (stopFlag == 0)
							break singleStep;
					}
					GroupVertex group = new GroupVertex(true);
					Vertex stackVertex;
					do {
						stackVertex = stack.pop();
						onStackArray[stackVertex.no] = false;
						group.addChild(stackVertex);
					} while (stackVertex != actualVertex);
					result.addGroup(group);
				}
			}
			if (stopFlag != 0)
				break;
		}// while
	}// tarjan


    int counter = 0;
    
    private Vertex singleSuccessor(Vertex ati) {
        int successorCount = 0;
        Vertex successor = null;
        for (int i = 0; i < ati.getPorts(); i++) {

            if (ati.neighbours[i] != null && ati.neighbours[i].size() > 0) {
                successor = ati.neighbours[i].getFirst();
                successorCount += ati.neighbours[i].size();
            }
            if (stopFlag != 0) {
                break;
            }

        }

        if (successorCount == 1) return successor;
        return null;
    }
    
    /**
     * 
     * @param vertex The start Vertex.
     * @return The list of all vertices starting at <code>vertex</code> following an unbranched path in the graph.
     */
    public LinkedList<Vertex> followUnbranchedPath(Vertex vertex) {

        return followPath(vertex, new boolean[this.maxNo + 1]);

    }

    
    private LinkedList<Vertex> followPath(Vertex startVertex, boolean[] visitedArray) {

        Vertex vertex = startVertex;
        LinkedList<Vertex> nodes = new LinkedList<Vertex> ();
        Vertex successor = null;
        while (vertex.no < visitedArray.length && !visitedArray[vertex.no]  && (successor = singleSuccessor(vertex)) != null) {

            nodes.addLast(vertex);
            visitedArray[vertex.no] = true;
            vertex = successor;
            if (stopFlag != 0) {
                break;
            }

        }

        if (successor != null && vertex.no < visitedArray.length) {

            nodes.addLast(successor);
            visitedArray[successor.no] = true;

        }

        return nodes;

    }
    
    // Global flag; while it is non-zero the loops of the graph algorithms stop early.
    public static int stopFlag = 0;
    
    /**
     * Computes for all vertices of the graph the minimal distance to <code>vertex</code>.
     * Not reachable vertices are not part of the resulting map.
     * @param vertex
     * @return The mapping Vertex -> distance
     */    
    public Map<Vertex, Integer> computeDistances(Vertex vertex) {
    	Map<Vertex,Integer> result = new HashMap<Vertex, Integer>();
    	Set<Vertex> visited = new HashSet<Vertex> ();
    	SimpleList<Vertex> nodes = new SimpleList<Vertex> ();
    	nodes.add(vertex);
    	int distance = 0;
    	
    	while (!nodes.isEmpty()) {
    		distance++;
    		SimpleList<Vertex> nextNodes = new SimpleList<Vertex> ();
    		for (Vertex n : nodes) {
    			for (Iterator it = n.getSources(); it.hasNext(); ) {
    				Vertex next = (Vertex)it.next();
    				if (!visited.contains(next)) {
    					visited.add(next);
    					result.put(next, new Integer(distance));
    					nextNodes.add(next);
    				}
    				if (stopFlag != 0)
    					break;
    			}
    			if (stopFlag != 0)
    				break;
    		}
    		nodes = nextNodes;
    		if (stopFlag != 0)
    			return result;
    	}
    	return result;
    }    

    
    /**
     * Computes for all vertices of the graph a distance to <code>vertices</code>.
     * @param vertices
     * @return The mapping Vertex -> distance
     */    
    public Map<Vertex, Integer> computeDistances(LinkedList<Vertex> vertices) {
    	Map<Vertex,Integer> result = new HashMap<Vertex, Integer>();
    	Set<Vertex> visited = new HashSet<Vertex> ();
    	int distance = 1;
    	for (Vertex n : vertices) {
    		result.put(n, distance);
    		if (stopFlag != 0)
    			break;
    	}    	
    	while (!vertices.isEmpty()) {
    		distance++;
    		LinkedList<Vertex> nextNodes = new LinkedList<Vertex> ();
    		for (Vertex n : vertices) {
    			for (Iterator it = n.getSources(); it.hasNext(); ) {
    				Vertex next = (Vertex)it.next();
    				if (!visited.contains(next)) {
    					visited.add(next);
    					result.put(next, new Integer(distance));
    					nextNodes.add(next);
    					if (stopFlag != 0)
    						result.put(next, size()+distance);
    				} else 
    					result.put(next, size()+distance);
    				if (stopFlag != 0)
    					break;
    			}
    			if (stopFlag != 0)
    				break;
    		}
    		vertices = nextNodes;
    		if (stopFlag != 0)
    			return result;
    	}
    	return result;
    }        
    
}
