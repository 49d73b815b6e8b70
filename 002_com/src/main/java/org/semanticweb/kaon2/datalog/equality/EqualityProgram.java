/*
 * Drives the equality rule tasks to a fixpoint: each round asks the store for merges and, if there
 * are any, runs every task once. The tasks are built from the delta rules found among the given
 * predicates. They share the agenda list and the one-element changed array with this object, so
 * merges collected here reach them, and a flag they set is what runToFixpoint returns.
 */
package org.semanticweb.kaon2.datalog.equality;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.delta.AbstractDeltaRule;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Runs the equality tasks repeatedly until the store yields no further merges.
 */
public class EqualityProgram implements DatalogTask {

    protected final InterruptFlag interruptFlag;
    protected final EqualityStore store;

    protected final List<Object> agenda;
    protected final boolean[] changed;
    protected DatalogTask[] rules;

    public EqualityProgram(InterruptFlag interruptFlag,ExecutionContext context,EqualityStore store,DisjunctionIndex disjunctionIndex,DisjunctionTupleComparator disjunctionTupleComparator,BuiltinRegistry builtinRegistry,Set<Predicate> predicates) throws KAON2Exception {
        this.interruptFlag=interruptFlag;
        this.store=store;
        this.agenda=new ArrayList<Object>();
        // One-element array so that the tasks created below can set a flag that this object reads.
        this.changed=new boolean[1];
        List<DatalogTask> equalityRules=new ArrayList<DatalogTask>();
        for (Predicate predicate : predicates) {
            LiteralMatcher matcher=builtinRegistry.findMatcher(predicate);
            // Only predicates whose builtin matcher is an AbstractDeltaRule contribute a task;
            // others are ignored.
            if (matcher instanceof AbstractDeltaRule)
                equalityRules.add(((AbstractDeltaRule)matcher).createTask(interruptFlag,context,store,disjunctionIndex,disjunctionTupleComparator,agenda,changed));
        }
        rules=new DatalogTask[equalityRules.size()];
        equalityRules.toArray(rules);
    }

    public void execute() throws KAON2Exception {
        runToFixpoint();
    }

    /**
     * changed[0] is cleared on entry. The loop ends only when collectMerges leaves the agenda
     * empty, and the result is whatever the tasks wrote into changed[0] during the rounds.
     */
    public boolean runToFixpoint() throws KAON2Exception {
        changed[0]=false;
        do {
            store.collectMerges(agenda);
            if (agenda.isEmpty())
                return changed[0];
            for (DatalogTask rule : rules)
                rule.execute();
        } while (true);
    }

    public EqualityStore getStore() {
        return store;
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitEqualityC(this);
    }

}
