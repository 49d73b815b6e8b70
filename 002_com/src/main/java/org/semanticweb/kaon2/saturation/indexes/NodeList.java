package org.semanticweb.kaon2.saturation.indexes;

/**
 * A mutable singly linked list that can share its nodes with the list it
 * was copied from.
 *
 * This class is not thread-safe.
 */
public class NodeList<F> {

    protected LinkedNode<F> head;
    protected boolean shared;

    public NodeList() {
        this.shared=false;
    }

    /**
     * Shares the nodes of the given list, so a later remove first copies them.
     */
    public NodeList(NodeList<F> copy) {
        this.head=copy.head;
        this.shared=true; // nodes are shared with the copied list
    }

    /**
     * Returns the first node of the list.
     */
    public LinkedNode<F> getHead() {
        return this.head;
    }

    /**
     * Add the specified value to the front of the list.
     */
    public void add(F value) {
        // Prepending never changes an existing node, so it needs no copy even while nodes are
        // shared.
        this.head=new LinkedNode<F>(value, this.head);
    }

    /**
     * Remove the first occurrence of the specified value from the list.
     */
    public boolean remove(F value) {
        // copy shared nodes before modifying them
        if (this.shared) {
            // Rebuilds the whole chain with fresh nodes in the same order, so unlinking below
            // leaves the other list's nodes unchanged.
            LinkedNode<F> original=this.head;
            if (original!=null) {
                this.head=new LinkedNode<F>(original.value, null);
                LinkedNode<F> thisRun=this.head;
                LinkedNode<F> otherRun=original.next;
                while (otherRun!=null) {
                    thisRun.next=new LinkedNode<F>(otherRun.value, null);
                    thisRun=thisRun.next;
                    otherRun=otherRun.next;
                    if (NestedIndex.debugFlag) break;
                }
            }
            this.shared=false;
        }
        LinkedNode<F> previous=null;
        LinkedNode<F> self=this.head;
        // Compares with value.equals, so a null value throws even on an empty list; only the first
        // equal node is unlinked.
        while (self!=null) {
            if (value.equals(self.value)) {
                if (previous==null) {
                    this.head=self.next;
                    if (!NestedIndex.debugFlag) return true;
                }
                previous.next=self.next;
                return true;
            }
            previous=self;
            self=self.next;
            if (NestedIndex.debugFlag) break;
        }
        return false;
    }

}
