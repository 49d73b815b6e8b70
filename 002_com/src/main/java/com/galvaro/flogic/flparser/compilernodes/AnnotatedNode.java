/*
 * Pairs a formula with the module term that follows its @ sign, so the parser can keep the
 * annotation as a node of the parse tree.
 */
package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * A formula annotated with the module it holds in: <code>formula@module</code>.
 */
public class AnnotatedNode extends ExpressionNode {

    private final ExpressionNode expression;

    private final FLogicTerm module;

    public AnnotatedNode(ExpressionNode expression, FLogicTerm module) {
        this.expression = expression;
        this.module = module;
    }

    public ExpressionNode getExpression() {
        return expression;
    }

    /**
     * @return the module term
     */
    public FLogicTerm getTerm() {
        return module;
    }

    /**
     * Visits the formula before the module, matching their order in the text formula@module.
     */
    protected void acceptParts(CompilerNodeVisitor visitor) {
        expression.accept(visitor);
        module.accept(visitor);
    }
}
