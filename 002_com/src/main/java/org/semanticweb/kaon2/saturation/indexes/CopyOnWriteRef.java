package org.semanticweb.kaon2.saturation.indexes;

/**
 * Reference to a node list that may still be shared with another list and
 * is then copied before it is modified.
 *
 * This class is not thread-safe.
 */
public class CopyOnWriteRef<F> {
    
    /**
     * Set while the list still points at nodes it shares with another list.
     */
    public boolean copyPending;
    public NodeList<F> list;
    
    public CopyOnWriteRef(boolean copyPending, NodeList<F> list) {
        this.copyPending=copyPending;
        this.list=list;
    }
    
    /**
     * Replaces the list by a copy if a copy is pending; later calls do nothing.
     */
    public void ensureCopied() {
        if (this.copyPending) {
            // The copy shares nodes with the old list; NodeList copies them itself before it
            // removes anything.
            this.list=new NodeList<F>(this.list);
            this.copyPending=false;
        }
    }
    
}
