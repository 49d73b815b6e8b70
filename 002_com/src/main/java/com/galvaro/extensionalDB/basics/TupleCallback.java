package com.galvaro.extensionalDB.basics;

/**
 * Receives the tuples a join produces.
 */
public interface TupleCallback {

    /**
     * @return <code>true</code> if the join should stop
     */
    public boolean accept(ITuple tuple);
}
