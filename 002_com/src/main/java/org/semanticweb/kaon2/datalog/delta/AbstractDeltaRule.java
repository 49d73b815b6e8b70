/*
 * Abstract base for delta rules that serve as updatable extensions of one predicate. It keeps the
 * predicate and the DeltaStore, and that store is also returned as the rule's compiler. Subclasses
 * supply the cursor-state operations (copy, assign, merge, range, advance, reset) and build the
 * DatalogTask that evaluates the rule. The reported arity grows by two columns when the rule is
 * disjunctive.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.UpdatableExtension;
import org.semanticweb.kaon2.util.InterruptFlag;

public abstract class AbstractDeltaRule implements UpdatableExtension {

    protected final Predicate predicate;
    protected final DeltaStore store;

    public AbstractDeltaRule(Predicate predicate, DeltaStore store) {
        this.predicate = predicate;
        this.store = store;
    }
    
    public Predicate getPredicate() {
        return predicate;
    }
    
    /**
     * The DeltaStore itself is handed out as the compiler, so the store and the compiler are one
     * object.
     */
    public DatalogCompiler getCompiler() {
        return store;
    }
    
    // disjunctive tuples carry two extra columns
    public int getArity() {
        // For example, a binary predicate reports arity 4 when disjunctive and 2 otherwise.
        return predicate.getArity()+(this.isDisjunctive()?2:0);
    }
    
    /**
     * Delta rules always report themselves as non-recursive.
     */
    public boolean isRecursive() {
        return false;
    }

    /**
     * Scores a match only by how many positions are bound; the literal itself is never inspected.
     * For example, bound {true, false, true} scores 2.
     */
    public int matchLiteral(Literal literal, boolean[] bound) {
        int count=0;
        for (int a = 0; a < bound.length; a++) {
            if (bound[a]) count++;
        }
        return count;
    }

    public abstract AbstractDeltaRule copyWith(DeltaStore store);
    
    public abstract int getNumber();
    
    public abstract boolean isDone();
    
    public abstract void advance();
    
    public abstract void assignFrom(AbstractDeltaRule source);
    
    public abstract void mergeFrom(AbstractDeltaRule source);

    public abstract void startAfter(AbstractDeltaRule source);
    
    public abstract void copyCursorFrom(AbstractDeltaRule source);
    
    public abstract void rangeFrom(AbstractDeltaRule old, AbstractDeltaRule current);
    
    public abstract void reset();
    
    public abstract DatalogTask createTask(InterruptFlag interruptFlag, ExecutionContext executionContext, 
            EqualityStore equalities, DisjunctionIndex disjunction, 
            DisjunctionTupleComparator heads, List<Object> inputs, boolean[] changed) throws KAON2Exception;
    
    /**
     * A static, non-final switch that is off by default, so setting it affects every rule at once.
     */
    public static boolean enabled = false;
    
}
