/*
 * Walks a node list from its head by following next links and returns each stored value once, in
 * list order; next throws when no node is left, and remove is unsupported.
 */
package org.semanticweb.kaon2.saturation.indexes;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator<F> implements Iterator<F> {

    protected LinkedNode<F> node;

    public NodeIterator(NodeList<F> list) {
        this.node=list.getHead();
    }

    public boolean hasNext() {
        return this.node!=null;
    }

    public F next() {
        if (this.node==null) throw new NoSuchElementException();
        F value=this.node.value;
        this.node=this.node.next;
        return value;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
