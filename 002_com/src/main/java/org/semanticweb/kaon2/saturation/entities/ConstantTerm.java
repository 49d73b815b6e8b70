package org.semanticweb.kaon2.saturation.entities;

import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Position;

/**
 * A constant term.
 */
public class ConstantTerm extends CompoundTerm {
    public ConstantTerm(Candidate c, boolean v, int s) {
        super(c, v, s, s);
    }
       
    @Override
    public int arity() {
        return 0;
    }

    @Override
    public Position getArgument(int i) {
        throw new ArrayIndexOutOfBoundsException(i);
    }
    
    @Override
    public boolean matches(Position p) {
        return p instanceof ConstantTerm && LOG == ((ConstantTerm)p).LOG && (variant || !((ConstantTerm)p).variant);
    }

    @Override
    public void appendTo(StringBuffer buf, boolean b) {
        if (!b && isBracketed())
            buf.append('[');
        buf.append('c');
        buf.append(symbolId());
        if (!b && isBracketed())
            buf.append(']');
    }    
}
