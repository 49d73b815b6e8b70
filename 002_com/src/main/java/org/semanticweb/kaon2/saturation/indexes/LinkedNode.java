package org.semanticweb.kaon2.saturation.indexes;

/**
 * A node of a singly linked list.
 */
public class LinkedNode<F> {
    public F value;
    public LinkedNode<F> next;

    public LinkedNode(F value, LinkedNode<F> next) {
        this.value = value;
        this.next = next;
    }
}
