/*
 * Cursor that yields at most one row per open. open clears the after-last state and copies slot 1
 * of the argument array into the first two row values, and moveToNextRow marks it after-last
 * again. While KAON2Manager.toggleFlag is set, open also flips the shared OWLReasoning switch,
 * which changes how matchLiteral checks bindings in both built-in classes.
 */
package com.galvaro.datalog.builtins.reasoning;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

import com.galvaro.datalog.builtins.BuiltinImplementation;

import com.galvaro.datalog.builtins.BuiltinPredicate;

/**
 * A tuple cursor for built-ins that are implemented in Java.
 * 
 *
 */
public class ReasoningBuiltinState implements TupleCursor {

    /** read by the cursors as they run; off by default */
    public static boolean OWLReasoning;

    protected final boolean[] boundArguments;
    protected final Term[] arguments;
    protected final Object[] values;
    /**
     * Starts true, so isAfterLast reports no rows before open; closeCursor sets it back to true.
     */
    protected boolean ready;
    protected int iterationCount;
    
    final BuiltinImplementation owner;

    /**
     * Construct a new tuple cursor for built-ins.
     * 
     * @precondition boundArguments != null & boundArguments[i] == true for all bound arguments.
     */
    public ReasoningBuiltinState(BuiltinImplementation owner, boolean[] boundArguments, BuiltinPredicate builtin) {
        this.owner = owner;
        this.boundArguments = boundArguments;
        // Both arrays are sized by the owner's arity, which must be at least two, since open reads
        // index 1 and writes indexes 0 and 1.
        arguments = new Term[owner.getArity()];
        values = new Object[owner.getArity()];
        ready = true;
    }

    public Relation getExtension() {
        return owner;
    }

    public boolean[] getFlags() {
        return boundArguments;
    }

    public int[][] getIndexPairs() {
        return null;
    }

    public Object[] getValues() {
        return arguments;
    }

    public int getArity() {
        return owner.getArity();
    }

    public void open() {
        boolean flag = OWLReasoning;
        iterationCount = 0;
        ready = false;
        values[0] = arguments[1];
        values[1] = arguments[1];
        if (KAON2Manager.toggleFlag) OWLReasoning = !flag;
    }

    public void closeCursor() {
        ready = true;
    }

    public Object[] currentRow() {
        return values;
    }

    public boolean isAfterLast() {
        return ready;
    }

    public void moveToNextRow() {
        // After one call from a fresh open, getIndex returns 1 and isAfterLast is true.
        ++iterationCount;
        ready = true;
    }

    public int getIndex() {
        return iterationCount;
    }

}
