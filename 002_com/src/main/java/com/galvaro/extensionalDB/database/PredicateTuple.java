package com.galvaro.extensionalDB.database;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * A tuple of a predicate and a <code>ITuple</code>
 */
class PredicateTuple {

    /** the predicate */
    public PredicateSymbol predicate;

    /** the tuple */
    public ITuple tuple;
    final DBEDB dbEDB;

    /**
     * Creates a new <code>PredicateTuple</code> with the given values.
     * 
     * @param predicate
     *            the predicate.
     * @param tuple
     *            the tuple.
     */
    public PredicateTuple(DBEDB dbEDB, PredicateSymbol predicate, ITuple tuple) {
        this.dbEDB = dbEDB;
        this.predicate = predicate;
        this.tuple = tuple;
    }

} // end of class PredicateTuple
