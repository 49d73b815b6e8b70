package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.FunctionTerm;

/**
 * A predicate atom <code>p(t1,...,tn)</code> or a comparison such as
 * <code>X &lt; 3</code>; the comparison is a compound term of its operator.
 */
public class AtomNode extends ExpressionNode {

    private final FLogicTerm term;

    private final boolean builtin;

    public AtomNode(FLogicTerm term, boolean builtin) {
        this.term = term;
        this.builtin = builtin;
    }

    public FLogicTerm getTerm() {
        return term;
    }

    /**
     * @return true if the atom is a comparison or arithmetic assignment
     */
    public boolean isBuiltin() {
        return builtin;
    }

    /**
     * Hands the term of an atom, or the operands of a comparison, to the visitor.
     */
    protected void acceptParts(CompilerNodeVisitor visitor) {
        // Builtin atoms must hold a FunctionTerm, or the cast fails. The comparison term itself is
        // not handed to the visitor, only its operands.
        if (builtin)
            for (FLogicTerm operand : ((FunctionTerm) term).getArguments())
                operand.accept(visitor);
        else
            term.accept(visitor);
    }
}
