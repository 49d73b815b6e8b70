package org.semanticweb.kaon2.datalog.disjunction;

/**
 * A derived disjunction, as stored in the extra columns of a tuple of one of
 * its literals (with the position of that literal).
 */
public final class DisjunctionList extends DisjunctionStore {

    public DisjunctionList(DisjunctionStore literals) {
        // Copies each literal's values into this list's own buffer, so later changes to the source
        // store leave it unchanged.
        for (DisjunctionTuple tuple : literals.tuples)
            append(tuple.predicateIndex, literals.buffer, tuple.offset, tuple.size());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes by the literal tuples only, which is how DisjunctionState finds repeats.
        return obj instanceof DisjunctionList && tuples.equals(((DisjunctionList) obj).tuples);
    }

    @Override
    public int hashCode() {
        return tuples.hashCode();
    }
}
