/*
 * Represents a function term with exactly two argument positions. The constructor derives the term
 * depth from both children. matches compares the symbol and, unless this term is bindable, both
 * children recursively.
 */
package org.semanticweb.kaon2.saturation.entities;

import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Position;

/**
 * A compound term with two arguments.
 */
public class BinaryCompoundTerm extends CompoundTerm {
    protected final Position left;
    protected final Position right;
    
    public BinaryCompoundTerm(Candidate c, boolean v, int s, Position l, Position r) {
    	// The depth is one more than the deeper child, and negative child depths count as 0; e.g.
    	// children of depths 0 and 2 give 3, and two constants give 1.
    	super(c, v, s, Math.max(0, Math.max(l.getDepth(), r.getDepth())) + 1);
        left = l;
        right = r; 
    }
    
    @Override
    public int getArity() {
        return 2;
    }
    
    @Override
    public Position getChild(int i) {
        switch (i) {
            case 0: return left;
            case 1: return right;
            // Only indexes 0 and 1 are valid.
            default: throw new ArrayIndexOutOfBoundsException(i);
        }
    }
    
    @Override
    public boolean matches(Position p) {
    	if (this == p)
    		return true;
        if (p instanceof BinaryCompoundTerm) {
            BinaryCompoundTerm o = (BinaryCompoundTerm)p; 
            // A bindable term only needs the same symbol; otherwise both children must match
            // pairwise.
            return symbolId == o.symbolId && (bindable || (left.matches(o.left) && right.matches(o.right)));
        }
        else
            return false;
    }
}
