package com.galvaro.flogic.flparser.compilernodes;

/**
 * A formula of a statement: an atom, a molecule, a connective or a rule.
 */
public abstract class ExpressionNode extends CompilerNode {

    public void accept(CompilerNodeVisitor visitor) {
        // The cast selects the visit(CompilerNode) overload. Without it, overload resolution would
        // call visit(ExpressionNode) twice.
        visitor.visit((CompilerNode) this);
        visitor.visit(this);
        acceptParts(visitor);
    }
}
