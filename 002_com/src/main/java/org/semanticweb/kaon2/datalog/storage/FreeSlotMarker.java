package org.semanticweb.kaon2.datalog.storage;

import java.io.Serializable;

/**
 * Marks a deleted row of a {@link TupleTable} and links to the next free row.
 */
public final class FreeSlotMarker implements Serializable {
    private static final long serialVersionUID=2401276516316049721L;
    
    /**
     * The next free slot.
     */
    protected final int nextFree; 

    /**
     * Creates a free marker with the given free slot.
     * 
     * @param freeSlot a pointer to the next free slot.
     */
    public FreeSlotMarker(int freeSlot) {
        this.nextFree=freeSlot;
    }
      
    /**
     * Returns the index of the next free slot.
     * 
     * @return the index of the next free slot.
     */
    public int getNextFree() {
        return nextFree;
    }
}
