package org.semanticweb.kaon2.datalog.disjunction;

import java.util.HashSet;
import java.util.Set;

/**
 * The disjunctions derived so far.
 */
public class DisjunctionState {
    protected final Set<DisjunctionList> derived = new HashSet<DisjunctionList>();

    /**
     * Records a disjunction.
     *
     * @return <code>true</code> if it was recorded before
     */
    public boolean record(DisjunctionList disjunction) {
        return !derived.add(disjunction);
    }

    public void clear() {
        derived.clear();
    }
}
