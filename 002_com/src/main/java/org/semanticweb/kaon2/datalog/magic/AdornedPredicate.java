package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A wrapper for an adorned predicate that can be used as a map key.
 */
public class AdornedPredicate {
    /**
     * Symbol of the adorned predicate.
     */
    public final Predicate predicate;
    
    /**
     * Bound positions in the adorned predicate.
     */
    public final boolean[] boundPositions;
    
    /**
     * The hash code for this object which is cached to speed up comparison.
     */
    protected final int cachedHash;
    
    /**
     * Create a new adorned predicate.
     */
    public AdornedPredicate(Predicate predicate,boolean[] boundTerms) {
        this.predicate=predicate;
        this.boundPositions=boundTerms;
        
        int hash=this.predicate.hashCode();
        for (int i=0;i<boundTerms.length;i++)
            if (boundTerms[i]) hash=hash>>>2;
            else hash+=7;
        this.cachedHash=hash;
    }
    
    /**
     * Return the number of bound arguments.
     *
     * @return the number of bound arguments
     */
    public int countBoundPositions() {
        int result=0;
        for (boolean boundPosition : boundPositions)
            if (boundPosition) ++result;
        return result;
    }
    
    /**
     * Get the hash code of this object.
     *
     * @return this object's hash code
     */
    @Override
    public int hashCode() {
        return cachedHash;
    }
    
    /**
     * Compare the adorned atom to another object.
     *
     * @param obj another object
     * @return <code>true</code> if this object is equivalent to the given one
     */
    @Override
    public boolean equals(Object obj) {
        if (this==obj) return true;
        if (!(obj instanceof AdornedPredicate)) return false;
        AdornedPredicate adornedPredicate=(AdornedPredicate)obj;
        
        if (!predicate.equals(adornedPredicate.predicate)) return false;
        for (int i=0;i<boundPositions.length;i++)
            if (boundPositions[i]!=adornedPredicate.boundPositions[i]) return false;
        
        return true;
    }
}
