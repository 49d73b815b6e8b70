package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * Visitor of a parse tree. {@link CompilerNode#accept(CompilerNodeVisitor)}
 * hands every node and every term (subterms included) to the visitor, in the
 * order of the text.
 */
public interface CompilerNodeVisitor {

    void visit(CompilerNode node);

    void visit(FLogicTerm term);

    /**
     * Expression nodes reach both this method and visit(CompilerNode).
     */
    void visit(ExpressionNode expression);
}
