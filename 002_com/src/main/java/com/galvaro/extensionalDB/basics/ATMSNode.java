package com.galvaro.extensionalDB.basics;

/**
 * The node of the truth maintenance that a stored tuple depends on.
 */
public interface ATMSNode {

    /**
     * @return <code>true</code> if the node was retracted
     */
    public boolean isDeleted();

    /**
     * Records a tuple that depends on this node.
     */
    public void addTuple(ITuple tuple);
}
