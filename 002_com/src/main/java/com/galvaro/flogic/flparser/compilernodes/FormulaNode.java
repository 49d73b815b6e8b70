/*
 * Holds one connective and its operand formulas. A NOT node built by the parser has exactly one
 * operand, while its AND and OR nodes have two or more.
 */
package com.galvaro.flogic.flparser.compilernodes;

import java.util.List;

/**
 * A conjunction, a disjunction or a negation (as failure) of formulas.
 */
public class FormulaNode extends ExpressionNode {

    /** The connectives. */
    public enum Connective { AND, OR, NOT }

    private final Connective connective;

    private final List<ExpressionNode> operands;

    public FormulaNode(Connective connective, List<ExpressionNode> operands) {
        this.connective = connective;
        this.operands = operands;
    }

    public Connective getConnective() {
        return connective;
    }

    public List<ExpressionNode> getOperands() {
        return operands;
    }

    /**
     * Each operand is visited in list order, and each operand's own accept recurses into its
     * subformulas and terms.
     */
    protected void acceptParts(CompilerNodeVisitor visitor) {
        for (ExpressionNode operand : operands)
            operand.accept(visitor);
    }
}
