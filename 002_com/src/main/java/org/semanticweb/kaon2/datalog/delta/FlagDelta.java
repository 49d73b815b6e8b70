/*
 * A delta for a relation whose tuples have no slots, tracking only whether its single empty fact
 * is held in the current round through the consumed flag. insert sets the flag and reports whether
 * it was already set, but rejects the fact when the parent delta it was copied from already holds
 * it. assignFrom, mergeFrom, startAfter, copyCursorFrom and rangeFrom copy, OR or diff the flag of
 * other FlagDelta instances; each casts its argument, so any other delta type throws
 * ClassCastException. Cursors read the flag on open, and createTask returns the shared do-nothing
 * task, so no evaluator runs for this delta.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.util.InterruptFlag;

public class FlagDelta extends AbstractDeltaRule {

    /**
     * Set by copyWith to the delta being copied; once that parent holds the fact, inserts here are
     * refused.
     */
    protected final FlagDelta parent;
    /**
     * True once the empty fact has been inserted; getNumber maps it to 1 or 0.
     */
    protected boolean consumed;

    protected static final Object[] EMPTY_VALUES = new Object[] {};
    protected static final boolean[] EMPTY_BOUND = new boolean[] {};

    public FlagDelta(Predicate predicate, DeltaStore store, FlagDelta parent) {
        super(predicate, store);
        this.parent = parent;
        this.consumed = false;
    }

    @Override
    public AbstractDeltaRule copyWith(DeltaStore store) {
        FlagDelta delta = new FlagDelta(this.predicate, store, this);
        // The copy goes straight into the target store's map and replaces any delta already there
        // for this predicate, so later lookups in that store return the copy.
        store.deltas.put(this.predicate, delta);
        return delta;
    }

    @Override
    public boolean isDisjunctive() {
        return false;
    }

    @Override
    public TupleCursor createCursor(RuleVisitor visitor, ExecutionContext context, boolean[] bound, int[][] equalGroups) throws KAON2Exception {
        if (visitor == null) {
            return new FlagDeltaCursor(this);
        } else {
            return new ListeningFlagDeltaCursor(this, visitor);
        }
    }

    @Override
    public boolean insert(Object[] tuple) {
        // The parent already holds the fact, so the result is false and consumed stays unchanged.
        if (this.parent != null && this.parent.consumed) {
            return false;
        } else {
            // On a fresh delta the first insert returns false and sets the flag; a second insert
            // returns true.
            boolean duplicate = this.consumed;
            this.consumed = true;
            return duplicate;
        }
    }

    @Override
    public int getNumber() {
        return this.consumed ? 1 : 0;
    }

    @Override
    public boolean isDone() {
        // Reports done exactly when no fact is held, which matches getNumber() returning 0.
        return !consumed;
    }

    @Override
    public void advance() {
        this.consumed = false;
    }

    @Override
    public void assignFrom(AbstractDeltaRule source) {
        this.consumed = ((FlagDelta) source).consumed;
    }

    @Override
    public void mergeFrom(AbstractDeltaRule source) {
        // A logical OR: a source without the fact leaves this flag as it was.
        if (((FlagDelta) source).consumed) {
            this.consumed = true;
        }
    }

    @Override
    public void startAfter(AbstractDeltaRule source) {
        // The source is ignored; the result is always an empty range.
        this.consumed = false;
    }

    @Override
    public void copyCursorFrom(AbstractDeltaRule source) {
        this.consumed = ((FlagDelta) source).consumed;
    }

    @Override
    public void rangeFrom(AbstractDeltaRule old, AbstractDeltaRule current) {
        FlagDelta previousFlagDelta = ((FlagDelta) old);
        FlagDelta currentFlagDelta = ((FlagDelta) current);
        // The fact is held only if old had it and current does not: old true and current false
        // gives true, both true gives false.
        this.consumed = previousFlagDelta.consumed && !currentFlagDelta.consumed;
    }

    @Override
    public void reset() {
        this.consumed = false;
    }

    @Override
    public DatalogTask createTask(InterruptFlag interruptFlag, ExecutionContext context, EqualityStore equalityStore,
            DisjunctionIndex disjunctionIndex, DisjunctionTupleComparator disjunctionTupleComparator,
            List<Object> buffer, boolean[] equalGroupFlags) {

        return NoOpSink.INSTANCE;
    }

}
