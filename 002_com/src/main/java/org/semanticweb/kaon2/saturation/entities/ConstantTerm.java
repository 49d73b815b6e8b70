/*
 * A function term of arity zero: it has depth 0 and no children, prints as 'c' plus its symbol id,
 * and matches by symbol with a bindability check.
 */
package org.semanticweb.kaon2.saturation.entities;

import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Position;

/**
 * A constant term.
 */
public class ConstantTerm extends CompoundTerm {
    public ConstantTerm(Candidate c, boolean v, int s) {
        super(c, v, s, 0);
    }
       
    @Override
    public int getArity() {
        return 0;
    }

    @Override
    public Position getChild(int i) {
        // Any index fails, since a constant has no children.
        throw new ArrayIndexOutOfBoundsException(i);
    }
    
    @Override
    public boolean matches(Position p) {
        // The same symbol is required; a non-bindable constant matches only non-bindable
        // constants, while a bindable one matches either kind.
        return p instanceof ConstantTerm && symbolId == ((ConstantTerm)p).symbolId && (bindable || !((ConstantTerm)p).bindable);
    }

    @Override
    public void appendTo(StringBuffer buf, boolean b) {
        if (!b && isBindable())
            buf.append('[');
        // Replaces the inherited 'f' prefix and parentheses.
        buf.append('c');
        buf.append(getSymbolId());
        if (!b && isBindable())
            buf.append(']');
    }    
}
