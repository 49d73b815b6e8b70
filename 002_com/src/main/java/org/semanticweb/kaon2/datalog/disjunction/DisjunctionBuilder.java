package org.semanticweb.kaon2.datalog.disjunction;

import java.util.Collections;
import java.util.Comparator;

import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.extension.Extension;

import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;

/**
 * Accumulates the literals of a disjunction, normalises them (equalities
 * applied, sorted, duplicates removed) and turns them into a tuple.
 */
public class DisjunctionBuilder extends DisjunctionStore {
    protected final BuiltinRegistry registry;
    protected final PredicateIndex predicateIndex;

    public DisjunctionBuilder() {
        // Without a predicate index, addTuple takes the whole tuple as the literal's values.
        this(null, null);
    }

    public DisjunctionBuilder(BuiltinRegistry registry, PredicateIndex predicateIndex) {
        this.registry = registry;
        this.predicateIndex = predicateIndex;
    }

    public void clear() {
        // Only the fill mark is reset; later appends overwrite the old buffer contents.
        used = 0;
        tuples.clear();
    }

    /**
     * Starts the disjunction derived by one rule instance.
     */
    public void beginRound() {
        clear();
    }

    /**
     * Adds the other literals of the disjunctive facts a rule body matched.
     *
     * @param positions the position of the matched literal in each disjunction; <code>null</code> disjunctions are plain facts
     */
    public void addFacts(DisjunctionTupleComparator comparator, DisjunctionList[] facts, Integer[] positions) {
        // positions[i] is read only where facts[i] is non-null, so a plain fact may have a null
        // position.
        for (int i = 0; i < facts.length; i++)
            if (facts[i] != null)
                addDisjunction(facts[i], positions[i]);
    }

    /**
     * Adds a head literal given by its predicate and the values of its tuple.
     */
    public void addTuple(DisjunctionTupleComparator comparator, int predicateIndex, Object[] tuple) {
        // With a predicate index, only the first arity values are taken, so extra columns of the
        // tuple are left out.
        int arity = this.predicateIndex == null ? tuple.length : this.predicateIndex.getPredicateAt(predicateIndex).getArity();
        addLiteral(predicateIndex, tuple, arity);
    }

    public int getCount() {
        return size();
    }

    /**
     * Normalises the disjunction and records it as derived.
     *
     * @return <code>true</code> if the same disjunction was derived before
     */
    public boolean isDerived(DisjunctionState state, ExecutionContext context, DisjunctionIndex disjunctionIndex) {
        // Sorting makes equal disjunctions equal whatever the literal order, and puts duplicates
        // next to each other for removeDuplicates.
        sort(new DisjunctionTupleComparator());
        removeDuplicates();
        if (state.derived.isEmpty())
            context.addListener(state);
        // A copy is recorded, since this builder is cleared and reused for the next round.
        return state.record(new DisjunctionList(this));
    }

    /**
     * Adds the disjunction to the relation of its first literal: a single literal as a plain tuple.
     *
     * @return <code>true</code> if the tuple is new
     */
    public boolean deriveFromExtensions(Extension[] extensions, DisjunctionIndex disjunctionIndex) {
        // An empty disjunction is never added.
        if (size() == 0)
            return false;
        DisjunctionTuple first = get(0);
        Extension extension = extensions[first.getPredicateIndex()];
        Object[] tuple;
        // A single literal is stored as an ordinary tuple of the relation's arity, without the
        // disjunction columns.
        if (size() == 1) {
            tuple = new Object[extension.getArity()];
            first.copyValues(tuple);
        } else
            tuple = toTuple(disjunctionIndex);
        // For an UpdatableExtension, matches inserts and returns true for a tuple already there,
        // so the result is negated.
        return !extension.matches(tuple);
    }

    /**
     * Adds a literal given by its predicate and the first values of a tuple.
     */
    public void addLiteral(int predicateIndex, Object[] values, int arity) {
        append(predicateIndex, values, 0, arity);
    }

    /**
     * Adds the literals of a disjunction except the one at the given position.
     */
    public void addDisjunction(DisjunctionList disjunction, Integer position) {
        for (int i = 0; i < disjunction.size(); i++)
            if (i != position.intValue()) {
                DisjunctionTuple tuple = disjunction.get(i);
                append(tuple.predicateIndex, disjunction.buffer, tuple.offset, tuple.size());
            }
    }

    /**
     * Replaces each value by the representative of its equality class.
     *
     * @return <code>true</code> if a value changed
     */
    public boolean applyEqualities(EqualityStore equalities) {
        // Only the first used buffer entries are rewritten, which covers the range of every
        // literal.
        return equalities.rewrite(buffer, used);
    }

    public void sort(Comparator<DisjunctionTuple> comparator) {
        Collections.sort(tuples, comparator);
    }

    /**
     * Removes literals equal to the one before them; call after {@link #sort}.
     */
    public void removeDuplicates() {
        // Walks backwards so that a removal at i does not shift the indices still to be visited.
        for (int i = tuples.size() - 1; i > 0; i--)
            if (tuples.get(i).equals(tuples.get(i - 1)))
                tuples.remove(i);
    }

    /**
     * @return the tuple of the first literal followed by the disjunction and the position of that literal in it
     */
    public Object[] toTuple(DisjunctionIndex disjunctionIndex) {
        // Needs at least one literal. A first literal with 2 values gives a tuple of length 4: the
        // values, the list, then position 0.
        DisjunctionTuple first = tuples.get(0);
        int arity = first.size();
        Object[] tuple = new Object[arity + 2];
        first.copyValues(tuple);
        // A copy, since this builder's storage is reused.
        tuple[arity] = new DisjunctionList(this);
        tuple[arity + 1] = Integer.valueOf(0);
        return tuple;
    }
}
