/*
 * Wraps the base cursor's life cycle with listener callbacks: visitResult after open,
 * visitResultFinal after each row move, and visitResultEnd before the base close marks the cursor
 * after-last.
 */
package com.galvaro.datalog.builtins.reasoning;

import org.semanticweb.kaon2.datalog.RuleVisitor;

import com.galvaro.datalog.builtins.BuiltinImplementation;
import com.galvaro.datalog.builtins.BuiltinPredicate;

/**
 * Extends the basic built-in state by notifying a listener about the
 * built-in execution. 
 * 
 *
 */
public class ReasoningListenerState extends ReasoningBuiltinState {
    
    protected final RuleVisitor listener;

    /**
     * Hides the superclass field of the same name; the constructor gives both the same owner, so
     * getExtension agrees with this field.
     */
    final BuiltinImplementation owner;
    
    public ReasoningListenerState(BuiltinImplementation owner, RuleVisitor listener, boolean[] boundArguments, BuiltinPredicate builtin) {
        super(owner, boundArguments, builtin);
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public void open() {
        super.open();
        listener.visitResult(this);
    }
    
    @Override
    public void closeCursor() {
        listener.visitResultEnd(this);
        super.closeCursor();
    }
    
    @Override
    public void moveToNextRow() {
        super.moveToNextRow();
        listener.visitResultFinal(this);
    }
    
}
