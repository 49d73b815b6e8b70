/*
 * Provides a built-in relation that the engine first binds to a predicate through initialize, then
 * asks to score a literal's binding pattern and to create a cursor. createCursor refuses an
 * unbound second argument. It then returns a ReasoningBuiltinState, or a ReasoningListenerState
 * when a listener is given, each taking this object as owner.
 */
package com.galvaro.datalog.builtins.reasoning;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

import com.galvaro.datalog.builtins.BuiltinEvaluator;
import com.galvaro.datalog.builtins.BuiltinImplementation;
import com.galvaro.datalog.builtins.BuiltinPredicate;

/**
 * A built-in implemented in Java whose second argument must be bound.
 * 
 *
 */
public class ReasoningBuiltin implements BuiltinImplementation {
    
    /**
     * Both stay null until initialize runs, so getPredicate, getCompiler and getArity depend on
     * that call coming first.
     */
    protected BuiltinEvaluator evaluator;
    protected BuiltinPredicate builtin;
    
    private static final String errorMessage;

    // Reverses the XOR encoding of the error message constant.
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 2;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 24;
                break;
            default:
                key = 28;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        errorMessage = new String(cs).intern();
    }
    
    public void initialize(BuiltinEvaluator evaluator, BuiltinPredicate builtinPredicate) {
        this.evaluator = evaluator;
        this.builtin = builtinPredicate;
    }

    /**
     * @precondition initialize has been called.
     */
    public Predicate getPredicate() {
        return builtin;
    }

    /**
     * @precondition initialize has been called.
     */
    public DatalogCompiler getCompiler() {
        return evaluator;
    }

    public boolean isFinal() {
        return false;
    }

    public int getArity() {
        return builtin.getArity();
    }

    public boolean isRecursive() {
        return true;
    }

    /**
     * @precondition boundArguments != null.
     */
    public int matchLiteral(Literal literal, boolean[] boundArguments) {
        // This shared static switch is flipped by ReasoningBuiltinState.open; while it is on, the
        // loop stops after checking only index 0.
        boolean flag = ReasoningBuiltinState.OWLReasoning;
        // Every argument before the last must be bound, or -5 is returned. The score is then the
        // arity, less one when the last argument is free: {true, true, false} gives 2, while
        // {true, false, true} gives -5 with the switch off and 3 with it on.
        for (int p = 0; p < boundArguments.length - 1; ++p) {
            if (!boundArguments[p])
                return -5;
            if (flag)
                break;
        }
        boolean last = boundArguments[boundArguments.length - 1];
        return boundArguments.length - (last ? 0 : 1);
    }

    public TupleCursor createCursor(RuleVisitor listener, ExecutionContext executionContext,
                                                    boolean[] boundArguments, int[][] indexPairs) throws KAON2Exception {
        // Index 1 is checked here separately from matchLiteral, so the array must hold at least
        // two entries.
        if (!boundArguments[1])
            throw new KAON2Exception(errorMessage);
        // With a listener, the cursor also reports open, row moves and close to it.
        if (listener == null)
            return new ReasoningBuiltinState(this, boundArguments, builtin);
        else
            return new ReasoningListenerState(this, listener, boundArguments, builtin);
    }
}
