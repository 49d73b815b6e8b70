package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * A node of the parse tree of an F-Logic statement.
 */
public abstract class CompilerNode {

    /**
     * @return the principal term of the node, null if it has none
     */
    public FLogicTerm getTerm() {
        // Connectives keep this default of null.
        return null;
    }

    /**
     * Hands this node, then its parts in the order of the text, to the visitor.
     * 
     * @param visitor the visitor
     */
    public void accept(CompilerNodeVisitor visitor) {
        // Pre-order: the node is visited before its parts.
        visitor.visit(this);
        acceptParts(visitor);
    }

    /**
     * Hands the parts of this node, in the order of the text, to the visitor.
     * 
     * @param visitor the visitor
     */
    protected abstract void acceptParts(CompilerNodeVisitor visitor);
}
