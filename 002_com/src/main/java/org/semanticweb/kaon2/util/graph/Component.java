package org.semanticweb.kaon2.util.graph;

import java.util.LinkedHashSet;

/**
 * A strongly connected component of a directed graph: the set of its vertices. Components are equal only
 * to themselves.
 */
public class Component<V> extends LinkedHashSet<V> {

    private static final long serialVersionUID=-4309425313394627516L;

    /**
     * Identity, not set contents, so two components with the same vertices stay distinct. A
     * component's hash also does not change as members are added.
     */
    public boolean equals(Object object) {
        return this==object;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }
}
