package org.semanticweb.kaon2.datalog.disjunction;

import org.semanticweb.kaon2.datalog.PredicateIndex;

/**
 * The disjunction index that stores tuple tables with the elements of a disjunction.
 */
public final class DisjunctionIndex {

    protected final PredicateIndex clause;
    protected final DisjunctionSlot[] slots;

    public DisjunctionIndex(PredicateIndex clause) {
        this.clause = clause;
        this.slots = new DisjunctionSlot[clause.size()];
    }

    /**
     * @return the disjunction that this index refers to
     */
    public PredicateIndex getClause() {
        return clause;
    }

    /**
     * This method returns the tuple table for the element of a disjunction. If the tuple table has not yet been created for the specified element of the specified
     * disjunction, this method creates the tuple table and returns it.
     * 
     * @param predicateIndex
     *            the element of the disjunction
     * 
     * @return the tuple table for this element of this disjunction
     */
    public DisjunctionSlot getOrCreateSlot(int predicateIndex) {
        DisjunctionSlot slot = this.slots[predicateIndex];
        if (slot == null) {
            slot = new DisjunctionSlot(this, this.clause.getPredicateAt(predicateIndex), predicateIndex);
            this.slots[predicateIndex] = slot;
        }
        return slot;
    }

    public void resetSlots() {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        for (DisjunctionSlot slot : this.slots) {
            if (slot != null) {
                slot.reset();
            }
            if (breakFlag != 0) break;
        }
    }

}
