package com.galvaro.datalog.builtins.reasoning;

import com.galvaro.datalog.builtins.BuiltinPredicate;

/**
 * Extends the basic built-in state by notifying a listener about the
 * built-in execution. 
 * 
 *
 */
public class ReasoningListenerState extends ReasoningBuiltinState {
    
    protected final org.semanticweb.kaon2.datalog.a listener;

    final ReasoningBuiltin owner;
    
    public ReasoningListenerState(ReasoningBuiltin owner, org.semanticweb.kaon2.datalog.a listener, boolean[] boundArguments, BuiltinPredicate builtin) {
        super(owner, boundArguments, builtin);
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public void b_3() {
        super.b_3();
        listener.a(this);
    }
    
    @Override
    public void c() {
        listener.b(this);
        super.c();
    }
    
    @Override
    public void g() {
        super.g();
        listener.c(this);
    }
    
}
