/*
 * Variant of MultiDeltaEvaluator that also drops any rewritten tuple whose first two values are
 * the same, such as (a, a). Iteration, sentinel marking and flushing all come from the superclass.
 */
package org.semanticweb.kaon2.datalog.delta;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.util.InterruptFlag;

public class DistinctMultiDeltaEvaluator extends MultiDeltaEvaluator {

    final IndexedDelta owner; 
    
    public DistinctMultiDeltaEvaluator(IndexedDelta owner, InterruptFlag interruptFlag, ExecutionContext executionContext, 
            EqualityStore equalities, List inputs, boolean[] changed) throws KAON2Exception {
        super(owner,interruptFlag,executionContext,equalities,inputs,changed);
        this.owner=owner;
    }

    protected int processTuple(Object[] tuple) {
        // The rewrite covers the whole tuple width; a failed rewrite prunes the tuple.
        if (!equalities.rewrite(tuple, tuple.length)) return -1;
        Object v0 = tuple[0];
        Object v1 = tuple[1];
        if (v0 == v1 || (v0 != null && v0.equals(v1))) return -1;   // prune
        int lastAdded = owner.store2.getOrAdd(tuple, owner.duplicateFlag);
        // Duplicates return -1, so they never raise the highest added row.
        if (owner.duplicateFlag[0]) return -1;
        else return lastAdded;
    }

}
