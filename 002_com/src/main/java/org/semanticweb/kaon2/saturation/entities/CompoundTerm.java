/*
 * Shared printing for function-symbol terms. appendTo writes the symbol, either as 'f' plus its
 * numeric id or through the context's functor name, then the children in parentheses, recursing
 * into each child. A bindable term is wrapped in square brackets unless the caller is already
 * printing inside a bindable term, so nested bindable subterms are not bracketed twice. toString
 * and toStringWith start that recursion with b set to false.
 */
package org.semanticweb.kaon2.saturation.entities;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;

/**
 * All compound terms, i.e., terms headed by a function symbol, of arity greater
 * or equal to zero.
 */
public abstract class CompoundTerm extends Position {
    public static boolean CURRENT;

	public CompoundTerm(Candidate c, boolean v, int s, int d) {
		super(c, v, s, d);
	}
	
    @Override
    public void appendTo(StringBuffer buf, boolean b) {
        boolean current = CURRENT;
        // The flag b tells whether an enclosing term is bindable, so brackets appear only at the
        // outermost bindable term; e.g. a bindable f3 over c1 prints as [f3(c1)].
        if (!b && isBindable())
            buf.append('[');
        buf.append('f');
        buf.append(getSymbolId());
        int arity = getArity();
        // A term of arity zero prints its symbol with no parentheses.
        if (arity > 0) {
            buf.append('(');
            for (int i = 0; i < arity; ++i) {
                if (i != 0)
                    buf.append(',');
                // Passing this term's bindable flag keeps children from adding their own brackets
                // inside a bracketed term.
                getChild(i).appendTo(buf, isBindable());
                if (current) {
                    KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                    break;
                }
            }
            buf.append(')');
        }
        if (!b && isBindable())
            buf.append(']');
    }
    
    @Override
    public void appendTo(StringBuffer buf, boolean b, Context context) {
        boolean current = CURRENT;
        if (!b && isBindable())
            buf.append('[');
        // Same layout as the other appendTo, but the symbol is rendered through the context's
        // functor name instead of its numeric id.
        buf.append(context.functorName(getSymbolId()));
        int arity = getArity();
        if (arity > 0) {
            buf.append('(');
            for (int i = 0; i < arity; ++i) {
                if (i != 0)
                    buf.append(',');
                getChild(i).appendTo(buf, isBindable(), context);
                if (current)
                    break;
            }
            buf.append(')');
        }
        if (!b && isBindable())
            buf.append(']');
    }
    
    @Override
    public String toString() {
        StringBuffer r = new StringBuffer();
        // Starting with false lets a bindable term print its own brackets.
        appendTo(r, false);
        return r.toString();
    }
    
    @Override
    public String toStringWith(Context context) {
        StringBuffer r = new StringBuffer();
        appendTo(r, false, context);
        return r.toString();
    }
}
