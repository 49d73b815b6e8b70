package com.galvaro.util.kernelpool;

/**
 * The states a job of the kernel pool goes through.
 */
public enum JobState {
    /**
     * Job counts FINISHED, ERROR and INTERRUPTED as finished.
     */
    NEW, BLOCKED, QUEUED, RUNNING, INTERRUPT_REQUESTED, INTERRUPTED, ERROR, FINISHED
}
