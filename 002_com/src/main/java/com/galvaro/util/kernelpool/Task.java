package com.galvaro.util.kernelpool;

import java.util.concurrent.Callable;

/**
 * <p>This interface defines required methods for a real task.</p>
 *
 * <p>Usage of that class: this class is intended to be used by the <strong>KernelPool
 * package only exclusively</strong> itself.</p>
 */
public interface Task extends Callable<Void>, Comparable<Task> {

    /**
     * <p>Identifies periodically beeing executed tasks.</p>
     *
     * @return true if it is a periodically beeing execudted task, otherwise false
     */
    boolean isPeriodic();

    /**
     * <p>Returns the priority of this job or task. Tasks with a priority above 0 are
     * taken before other tasks of the same queue segment.</p>
     *
     * @return integer priority
     */
    int getPriority();

    /**
     * <p>Get a reference to parent job. A Task instance may have only one parent job.</p>
     *
     * @return job this task ``belongs'' to.
     */
    Job getJob();

    /**
     * <p>Checks if this task is currently waiting in {@link #awaitIdle()}.</p>
     *
     * @return true if this task waits for its job, otherwise false is
     *         returned.
     */
    boolean isRunning();

    /**
     * <p>Check if this thread waits until job is idle.</p>
     *
     * <code>if isBlocked() { wait for parent job }</code>
     *
     * <p>IMPORTANT: Do not change this method</p>
     *
     * @throws InterruptedException if this thread was interrupted
     */
    void awaitIdle() throws InterruptedException;

}
