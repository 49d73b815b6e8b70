package com.galvaro.datalog.builtins.reasoning;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.extension.o;

import com.galvaro.datalog.builtins.BuiltinPredicate;

/**
 * A tuple cursor for built-ins that are implemented in Java.
 * 
 *
 */
public class ReasoningBuiltinState implements o {

    protected final boolean[] boundArguments;
    protected final Term[] arguments;
    protected final Object[] values;
    protected boolean ready;
    protected int iterationCount;
    
    final ReasoningBuiltin owner;

    /**
     * Construct a new tuple cursor for built-ins.
     * 
     * @precondition boundArguments != null & boundArguments[i] == true for all bound arguments.
     */
    public ReasoningBuiltinState(ReasoningBuiltin owner, boolean[] boundArguments, BuiltinPredicate builtin) {
        this.owner = owner;
        this.boundArguments = boundArguments;
        arguments = new Term[owner.d()];
        values = new Object[owner.d()];
        ready = true;
    }

    public org.semanticweb.kaon2.datalog.extension.f a_4() {
        return owner;
    }

    public boolean[] b_4() {
        return boundArguments;
    }

    public int[][] c_3() {
        return null;
    }

    public Object[] d() {
        return arguments;
    }

    public int a_3() {
        return owner.d();
    }

    public void b_3() {
        boolean flag = NamespaceConstants.OWLReasoning;
        iterationCount = 0;
        ready = false;
        values[0] = arguments[1];
        values[1] = arguments[1];
        if (KAON2Manager.toggleFlag) NamespaceConstants.OWLReasoning = !flag;
    }

    public void c() {
        ready = true;
    }

    public Object[] e() {
        return values;
    }

    public boolean f() {
        return ready;
    }

    public void g() {
        ++iterationCount;
        ready = true;
    }

    public int h() {
        return iterationCount;
    }

}
