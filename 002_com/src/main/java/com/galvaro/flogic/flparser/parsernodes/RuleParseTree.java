package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;

/**
 * The parse tree of a fact, a rule or a query.
 */
public class RuleParseTree extends ParseTree {

    public RuleParseTree(RuleNode rule, String moduleName) {
        super(rule, null, moduleName);
    }

    /**
     * @return the rule node
     */
    public ExpressionNode getExpression() {
        return (ExpressionNode) getRoot();
    }
}
