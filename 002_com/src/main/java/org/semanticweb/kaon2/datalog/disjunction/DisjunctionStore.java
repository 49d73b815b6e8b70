package org.semanticweb.kaon2.datalog.disjunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The literals of a disjunction: each a {@link DisjunctionTuple}, a predicate
 * index and a range of values in one shared buffer.
 */
public class DisjunctionStore {
    protected Object[] buffer = new Object[16];
    protected int used;
    protected final List<DisjunctionTuple> tuples = new ArrayList<DisjunctionTuple>();

    protected void append(int predicateIndex, Object[] values, int from, int count) {
        if (used + count > buffer.length) {
            // Grows to at least double, or to the exact need if one append asks for more: 16
            // slots, 14 used, 20 more gives 34.
            Object[] larger = new Object[Math.max(buffer.length * 2, used + count)];
            System.arraycopy(buffer, 0, larger, 0, used);
            buffer = larger;
        }
        // offset and end delimit this literal's values in the shared buffer; offset is taken
        // before used grows.
        DisjunctionTuple tuple = new DisjunctionTuple(this);
        tuple.predicateIndex = predicateIndex;
        tuple.offset = used;
        System.arraycopy(values, from, buffer, used, count);
        used += count;
        tuple.end = used;
        tuples.add(tuple);
    }

    /**
     * @return the number of literals
     */
    public int size() {
        return tuples.size();
    }

    public DisjunctionTuple get(int index) {
        return tuples.get(index);
    }
}
