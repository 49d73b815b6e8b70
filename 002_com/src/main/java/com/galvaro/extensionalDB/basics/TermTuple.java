package com.galvaro.extensionalDB.basics;

/**
 * The truth maintenance node of a result row, carried in the last column of
 * the row.
 */
public class TermTuple {
    /**
     * Final, so a TermTuple stays bound to one node for its lifetime.
     */
    protected final ATMSNode node;

    public TermTuple(ATMSNode node) {
        this.node = node;
    }

    public ATMSNode getNode() {
        return node;
    }
}
