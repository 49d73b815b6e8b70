/*
 * Runs Tarjan's algorithm with explicit lists in place of recursion: path holds the vertices of
 * the current depth-first path, and iterators holds, at the same position, the iterator over each
 * vertex's successors. index numbers vertices in discovery order, lowLink holds the smallest such
 * number the vertex reaches through its subtree, and stack keeps visited vertices not yet placed
 * in a component. All work happens in the constructor, so componentOf and components are complete
 * once it returns.
 */
package org.semanticweb.kaon2.util.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The strongly connected components of a directed graph (Tarjan's algorithm, without recursion).
 */
public class StronglyConnectedComponents<V> {

    protected final Digraph<V> graph;
    protected final Map<V,Component<V>> componentOf=new HashMap<V,Component<V>>();
    /** the components, each after all components it has edges to */
    protected final List<Component<V>> components=new ArrayList<Component<V>>();

    public StronglyConnectedComponents(Digraph<V> graph) {
        this.graph=graph;
        Map<V,Integer> index=new HashMap<V,Integer>();
        Map<V,Integer> lowLink=new HashMap<V,Integer>();
        List<V> stack=new ArrayList<V>();
        for (V root : graph.getVertices()) {
            // A vertex reached from an earlier root already belongs to a component.
            if (index.containsKey(root))
                continue;
            List<V> path=new ArrayList<V>();
            List<Iterator<V>> iterators=new ArrayList<Iterator<V>>();
            visit(root,index,lowLink,stack,path,iterators);
            while (!path.isEmpty()) {
                int top=path.size()-1;
                V vertex=path.get(top);
                Iterator<V> successors=iterators.get(top);
                if (successors.hasNext()) {
                    V successor=successors.next();
                    // An unvisited successor is pushed and becomes the new top. A visited one
                    // counts only while it is still on stack, since vertices in finished
                    // components must not lower lowLink.
                    if (!index.containsKey(successor))
                        visit(successor,index,lowLink,stack,path,iterators);
                    else if (stack.contains(successor))
                        lowLink.put(vertex,Math.min(lowLink.get(vertex),index.get(successor)));
                    continue;
                }
                // Once its successors run out, the vertex is popped and its lowLink is passed to
                // its parent, as a recursive return would do.
                path.remove(top);
                iterators.remove(top);
                if (top>0) {
                    V parent=path.get(top-1);
                    lowLink.put(parent,Math.min(lowLink.get(parent),lowLink.get(vertex)));
                }
                // A vertex whose lowLink still equals its own index is the root of a component
                // made of it and everything above it on stack. For edges a→b, b→a, b→c: a gets 0,
                // b gets 1 and then lowLink 0 from its edge back to a, and c gets 2. c closes {c}
                // first, then a closes {b,a}, so components becomes [{c},{a,b}].
                if (lowLink.get(vertex).equals(index.get(vertex))) {
                    Component<V> component=new Component<V>();
                    V member;
                    do {
                        member=stack.remove(stack.size()-1);
                        component.add(member);
                        componentOf.put(member,component);
                    } while (member!=vertex);
                    components.add(component);
                }
            }
        }
    }

    protected void visit(V vertex,Map<V,Integer> index,Map<V,Integer> lowLink,List<V> stack,List<V> path,List<Iterator<V>> iterators) {
        // index.size() is the next discovery number, since each visited vertex adds one key.
        index.put(vertex,index.size());
        lowLink.put(vertex,index.get(vertex));
        stack.add(vertex);
        path.add(vertex);
        iterators.add(graph.getSuccessors(vertex).iterator());
    }

    /**
     * @return the component of the vertex, or null if the vertex is not in the graph
     */
    public Component<V> getComponent(V vertex) {
        return componentOf.get(vertex);
    }

    /**
     * Adds the components to the list so that a component comes after all components that have edges to it.
     */
    public void collectSortedComponents(List<Component> sortedComponents) {
        // components holds each component after the ones it has edges to, so reversing it gives
        // the wanted order; in the example above the list gains {a,b} and then {c}.
        List<Component<V>> reversed=new ArrayList<Component<V>>(components);
        Collections.reverse(reversed);
        sortedComponents.addAll(reversed);
    }

    public List<Component<V>> getComponents() {
        return Collections.unmodifiableList(components);
    }
}
