package com.galvaro.extensionalDB.h2;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.h2.intern.TupleView;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Told of the tuples inserted into and deleted from the H2 store, with the
 * IDs they are stored under.
 */
public abstract class TupleListener {

    /**
     * Called for each inserted tuple, with the view of the IDs it is stored under.
     */
    public abstract void onInsert(PredicateSymbol ps, ITuple t, TupleView id);

    public abstract void onDelete(PredicateSymbol ps, ITuple t, TupleView id);

    /** All tuples have been removed. */
    public abstract void onClear();
}
