package com.galvaro.flogic.flparser.hornnodes;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * One conjunct of the head or the body of a rule as read by the parser.
 */
public class ConjunctNode extends CompilerNode {

    private final ExpressionNode expression;

    public ConjunctNode(ExpressionNode expression) {
        this.expression = expression;
    }

    public ExpressionNode getExpression() {
        return expression;
    }

    /**
     * @return the principal term of the conjunct: the atom or the subject of
     *         the molecule; null for connectives
     */
    public FLogicTerm getTerm() {
        // Delegates to the expression. An AnnotatedNode yields its module and a FormulaNode yields
        // null.
        return expression.getTerm();
    }

    protected void acceptParts(CompilerNodeVisitor visitor) {
        expression.accept(visitor);
    }
}
