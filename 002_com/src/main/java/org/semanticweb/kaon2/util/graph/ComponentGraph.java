package org.semanticweb.kaon2.util.graph;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The graph of the strongly connected components of a directed graph: a component has an edge to each other
 * component that one of its vertices has an edge to.
 */
public class ComponentGraph<V> {

    protected final Digraph<V> graph;
    protected final StronglyConnectedComponents<V> components;

    public ComponentGraph(Digraph<V> graph) {
        this.graph=graph;
        // The components are computed once here. Later changes to the graph are not reflected.
        this.components=new StronglyConnectedComponents<V>(graph);
    }

    public Collection<Component<V>> getComponents() {
        return components.getComponents();
    }

    public Set<Component<V>> getSuccessors(Component<V> component) {
        Set<Component<V>> result=new LinkedHashSet<Component<V>>();
        for (V vertex : component)
            for (V successor : graph.getSuccessors(vertex)) {
                // Never null for a successor, since every edge target is a vertex of the graph.
                Component<V> successorComponent=components.getComponent(successor);
                // Edges inside a component are left out. The set keeps one copy of each successor.
                if (successorComponent!=component)
                    result.add(successorComponent);
            }
        return result;
    }
}
