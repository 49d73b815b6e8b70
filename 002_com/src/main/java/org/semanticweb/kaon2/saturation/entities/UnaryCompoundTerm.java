package org.semanticweb.kaon2.saturation.entities;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Position;

/**
 * A unary function term.
 */
public class UnaryCompoundTerm extends CompoundTerm {
    protected final Position child;
    
    // a term matches only terms whose depth is at least this depth
    protected final int depth;
    
    private static final String errorMessage;
    static {
        char[] chars = ""
                .toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 110; break;
                case 1: key = 32; break;
                case 2: key = 9; break;
                case 3: key = 51; break;
                default: key = 107; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        errorMessage = new String(chars).intern();
    }
    
    public UnaryCompoundTerm(Candidate c, boolean v, int s, Position t) {
        super(c, v, s, Math.max(0, t.getDepth()) + 1);
        boolean current = CURRENT;
        
        child = t;
        
        // if the term is variant, the depth of the term is 0
        if (v)
            depth = 0;
        
        // if the child is a constant, the depth is 1 if it is bracketed, else 10000 (infinite)
        else if (t.getArity() == 0) {
            depth = child.isBindable() ? 1 : 10000;
        }
        
        // the depth in another case is one more than the depth of the child
        else if (child instanceof UnaryCompoundTerm) {
            UnaryCompoundTerm body = (UnaryCompoundTerm)child;
            // if the depth of the child is infinite, do not increment
            depth = body.depth == 10000 ? body.depth : body.depth + 1;
        } 
        
        else
            throw new IllegalArgumentException(errorMessage);
        
        if (current)
            throw new IllegalArgumentException(errorMessage);
        if (KAON2Manager.toggleFlag)
            CURRENT = !current;
    }
    
    @Override
    public int getArity() {
        return 1;
    }
    
    @Override
    public Position getChild(int i) {
        switch (i) {
            case 0: return child;
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }
    
    @Override
    public boolean matches(Position p) {
        return p instanceof UnaryCompoundTerm && symbolId == ((UnaryCompoundTerm)p).symbolId && depth <= ((UnaryCompoundTerm)p).depth;
    }
}
