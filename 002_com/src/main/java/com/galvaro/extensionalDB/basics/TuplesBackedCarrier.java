package com.galvaro.extensionalDB.basics;

/**
 * A tuple carrier backed by an indexed set of tuples.
 */
public interface TuplesBackedCarrier {

    /**
     * The tuple set this carrier is backed by.
     */
    public ITuples getTuples();
}
