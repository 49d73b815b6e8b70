package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;

/**
 * The parse tree of a fact, a rule or a query.
 */
public class RuleParseTree extends ParseTree {

    private final String text;

    /**
     * @param rule the rule node
     * @param moduleName the module the statement belongs to, null for the default module
     * @param text the text of the statement, without its rule id
     */
    public RuleParseTree(RuleNode rule, String moduleName, String text) {
        // A rule tree never carries a term, so getTerm always returns null for it.
        super(rule, null, moduleName);
        this.text = text;
    }

    /**
     * @return the text of the statement, without its rule id
     */
    public String getText() {
        return text;
    }

    /**
     * @return the rule node
     */
    public ExpressionNode getExpression() {
        // The root is always the rule node given to the constructor; the cast relies on that node
        // being an ExpressionNode.
        return (ExpressionNode) getRoot();
    }
}
