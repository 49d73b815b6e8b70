package org.semanticweb.kaon2.datalog.disjunction;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.datalog.ContextListener;
import org.semanticweb.kaon2.datalog.ExecutionContext;

/**
 * The disjunctions derived so far; forgotten when the context of the evaluation closes.
 */
public class DisjunctionState implements ContextListener {
    protected final Set<DisjunctionList> derived = new HashSet<DisjunctionList>();

    /**
     * Records a disjunction.
     *
     * @return <code>true</code> if it was recorded before
     */
    public boolean record(DisjunctionList disjunction) {
        // Set.add returns false for an element already present; equality is that of
        // DisjunctionList.
        return !derived.add(disjunction);
    }

    public void clear() {
        derived.clear();
    }

    public void onClose(ExecutionContext context) {
        // The derived disjunctions are forgotten once the context closes.
        clear();
    }
}
