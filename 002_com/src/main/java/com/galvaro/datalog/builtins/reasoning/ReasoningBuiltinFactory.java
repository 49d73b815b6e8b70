/*
 * Gives the same relation behaviour and matchLiteral scoring as ReasoningBuiltin, but createCursor
 * accepts any binding pattern and builds a cursor without checking the second argument. initialize
 * must run before getPredicate, getArity or createCursor, because each of them reads the stored
 * evaluator or predicate. The class also keeps a static log4j Logger.
 */
package com.galvaro.datalog.builtins.reasoning;

import org.apache.log4j.Logger;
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
 * A built-in implemented in Java that evaluates with {@link ReasoningBuiltinState}
 * cursors, or {@link ReasoningListenerState} cursors when a listener is given.
 * 
 *
 */
public class ReasoningBuiltinFactory implements BuiltinImplementation {

    protected static Logger log;

    // Reverses the XOR encoding of the logger name constant.
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 94;
                break;
            case 2:
                key = 53;
                break;
            case 3:
                key = 101;
                break;
            default:
                key = 94;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        log = Logger.getLogger(new String(cs).intern());
    }

    /**
     * Both are null until initialize; getArity would then throw a NullPointerException, and the
     * cursors call it in their constructors.
     */
    protected BuiltinEvaluator evaluator;
    protected BuiltinPredicate predicate;

    public void initialize(BuiltinEvaluator evaluator, BuiltinPredicate builtinPredicate) {
        this.evaluator = evaluator;
        this.predicate = builtinPredicate;
    }
    
    public Predicate getPredicate() {
        return predicate;
    }

    public DatalogCompiler getCompiler() {
        return evaluator;
    }

    public boolean isFinal() {
        return false;
    }

    public int getArity() {
        return predicate.getArity();
    }

    public boolean isRecursive() {
        return true;
    }

    public int matchLiteral(Literal literal, boolean[] boundArguments) {
        // Same rule as ReasoningBuiltin: each argument before the last must be bound or -5 comes
        // back, though with OWLReasoning on only index 0 is examined.
        boolean flag = ReasoningBuiltinState.OWLReasoning;
        for (int p = 0; p < boundArguments.length - 1; ++p) {
            if (!boundArguments[p])
                return -5;
            if (flag)
                break;
        }
        // With two arguments, {true, false} scores 1 and {true, true} scores 2.
        boolean last = boundArguments[boundArguments.length - 1];
        return boundArguments.length - (last ? 0 : 1);
    }

    public TupleCursor createCursor(RuleVisitor listener, ExecutionContext executionContext, boolean[] boundArguments,
        int[][] indexPairs) throws KAON2Exception {
        // No binding check is made, so a cursor is built even for a pattern that matchLiteral
        // scored -5; only the presence of a listener picks the cursor class.
        if (listener == null)
            return new ReasoningBuiltinState(this, boundArguments, predicate);
        else
            return new ReasoningListenerState(this, listener, boundArguments, predicate);
    }

}
