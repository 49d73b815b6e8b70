package com.galvaro.util.kernelpool;

/**
 * Defines a task which waits while other work of its job can run, then
 * performs an action if it is still pending.
 */
public interface ConditionalTask {
    /**
     * @return true while the action is pending, false to drop it
     */
    boolean isPending();
    /**
     * Operation to be run when the waiting is over
     * @throws Exception 
     */
    void perform() throws Exception;
}
