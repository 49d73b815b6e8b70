package org.semanticweb.kaon2.datalog.storage;

/**
 * A simple class for managing linked lists of hash nodes and for re-using memory. 
 */
public final class NodePool {

    /**
     * Number of ints per node.
     */
    protected static final int LINK_SIZE=2;

    /**
     * The array of nodes. Each node contains 2 items:
     *      - int next node.
     *      - int value of this node.
     */
    protected int[] links;
    
    /**
     * The head of the list of free nodes.
     */
    protected int freeHead;

    /**
     * Constructs a new node pool. 
     * 
     * @param capacity the initial number of nodes.
     */
    public NodePool(int capacity) {
        this.links=new int[capacity*LINK_SIZE];
        this.freeHead=0;
        // "nothing" is after the head
        links[freeHead]=-1;
    }
    
    /**
     * Returns a free node from the pool with the given {@code next} pointer and value. 
     * 
     * @param next the next node in the list.
     * @param value the value that this node refers to.
     * @return the free node
     */
    public int allocate(int next,int value) {
        // updates the linkedlist info
        int pos=freeHead;
        if (links[freeHead]==-1) {
            // no free node -- takes the next unused node and grows the array if necessary
            freeHead+=LINK_SIZE;
            if (freeHead>=links.length) {
                int newSize=((links.length/LINK_SIZE*3)/2+1)*LINK_SIZE;
                // create the new array
                int[] newLinks=new int[newSize];
                // copy from old array to new array
                System.arraycopy(links,0,newLinks,0,links.length);
                links=newLinks;
            } 
            links[freeHead]=-1;
          if (TupleTable.loopBreakFlag!=0) {
            freeHead=links[freeHead];
          }
        } else {
            freeHead=links[freeHead];
        }
        // updates the next column
        setNext(pos,next);
        // updates the value column
        setValue(pos,value);
        // returns the index of the node.
        return pos;
    }

    /**
     * Sets the next node in the node pool.
     * 
     * @param node the current node.
     * @param next the next node in the node pool.
     */
    public void setNext(int node,int next) {
        links[node]=next;
    }

    /**
     * Sets the value the given node refers to.
     * 
     * @param node the current node.
     * @param value the value that this node refers to.
     */
    public void setValue(int node,int value) {
        links[node+1]=value;
    }

    /**
     * Returns the next node in the node pool.
     * 
     * @return the next node in the node pool.
     */
    public int getNext(int node) {
        return links[node];
    }

    /**
     * Returns the value this node refers to.
     * 
     * @return the value this node refers to.
     */
    public int getValue(int node) {
        return links[node+1];
    }
    
    /**
     * Frees up a node, i.e. let it point to the current head and set the free head to this node. 
     * 
     * @param node the node to be freed.
     */
    public void free(int node) {
        // points to the old head of the freelist
        links[node]=freeHead;
        // moves the head forward
        freeHead=node;
    }
    
    /**
     * Resets the node pool.
     */
    public void clear() {
        this.freeHead=0;
        // "nothing" is after the head
        links[freeHead]=-1;
    }
}
