/*
 * An immutable singly linked list cell that chains together the graph nodes sharing one key.
 */
package org.semanticweb.kaon2.gui.querymonitor;

public class NodeLink {

    public NodeLink(GraphNode node,NodeLink next) {
        this.node=node;
        this.next=next;
    }
    
    public final GraphNode node;

    public final NodeLink next;

}
