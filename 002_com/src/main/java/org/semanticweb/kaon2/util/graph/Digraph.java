package org.semanticweb.kaon2.util.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph whose vertices are objects; each vertex keeps the set of its successors.
 */
public class Digraph<V> {

    protected final Map<V,Set<V>> successors;

    public Digraph() {
        successors=new LinkedHashMap<V,Set<V>>();
    }

    /**
     * Each successor set is copied, so edges added to this graph leave the other one unchanged.
     * The vertex objects are shared.
     */
    public Digraph(Digraph<V> graph) {
        this();
        for (Map.Entry<V,Set<V>> entry : graph.successors.entrySet())
            successors.put(entry.getKey(),new LinkedHashSet<V>(entry.getValue()));
    }

    public void addVertex(V vertex) {
        // A vertex that is already present keeps its successors.
        if (!successors.containsKey(vertex))
            successors.put(vertex,new LinkedHashSet<V>());
    }

    public void addEdge(V from,V to) {
        // Both ends become vertices, so successors.get(from) is never null and every edge target
        // is a key. A repeated edge changes nothing.
        addVertex(from);
        addVertex(to);
        successors.get(from).add(to);
    }

    public Set<V> getVertices() {
        // A read-only view that shows vertices added later.
        return Collections.unmodifiableSet(successors.keySet());
    }

    public Set<V> getSuccessors(V vertex) {
        Set<V> result=successors.get(vertex);
        // A vertex not in the graph has no successors.
        return result==null ? Collections.<V>emptySet() : Collections.unmodifiableSet(result);
    }

    /**
     * @return whether there is an edge from the first vertex to the second; after the transitive closure,
     *         whether there is a path
     */
    public boolean reachable(V from,V to) {
        return getSuccessors(from).contains(to);
    }

    /**
     * Adds an edge from each vertex to every vertex reachable from it.
     */
    public void computeTransitiveClosure() {
        // Only the successor sets change, never the keys, so iterating the key set stays valid.
        // Example: with a→b and b→c, the set of a becomes {b, c}.
        for (V vertex : successors.keySet()) {
            Set<V> reached=successors.get(vertex);
            // Depth-first search with an explicit stack, extending the vertex's own set in place.
            List<V> toVisit=new ArrayList<V>(reached);
            while (!toVisit.isEmpty()) {
                V next=toVisit.remove(toVisit.size()-1);
                for (V successor : successors.get(next))
                    if (reached.add(successor))
                        toVisit.add(successor);
            }
        }
    }

    public void clear() {
        successors.clear();
    }
}
