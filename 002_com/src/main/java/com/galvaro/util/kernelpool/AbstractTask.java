package com.galvaro.util.kernelpool;

/**
 * <p>Basic class adding all required methods of a {@link Task}.
 * </p>
 *
 * <p>IMPORTANT: This class does not implement {@link Task#call()} and is abstract!</p>
 */
public abstract class AbstractTask implements Task {

    private final long period;
    private final int priority;
    private final boolean periodic;
    private final Job job;
    private volatile boolean running;

    /**
     * <p>Creates an instance with given job and priority 0.</p>
     *
     * @param job      job this task belongs to
     * @param periodic WILL BE IGNORED
     */
    protected AbstractTask(final Job job, final boolean periodic) {
        this(job, 1L, periodic, 0);
    }

    /**
     * <p>Creates an instance with given job and given priority.</p>
     *
     * @param job      job this task belongs to
     * @param periodic WILL BE IGNORED
     * @param priority priority of this task
     */
    protected AbstractTask(final Job job, final boolean periodic, final int priority) {
        this(job, 1L, periodic, priority);
    }

    /**
     * <p>Creates an instance with given job and given priority.</p>
     *
     * @param job      job this task belongs to
     * @param period   WILL BE IGNORED
     * @param periodic WILL BE IGNORED
     * @param priority priority of this task
     */
    protected AbstractTask(final Job job, final long period, final boolean periodic, final int priority) {
        this.job = job;
        this.period = period;
        this.periodic = periodic;
        this.priority = priority;
    }

    /**
     * <p>Retrieves the period given at construction.</p>
     *
     * @return WILL BE IGNORED
     */
    public long getPeriod() {
        return period;
    }

    /**
     * {@inheritDoc}
     */
    public int getPriority() {
        return priority;
    }

    /**
     * {@inheritDoc}
     */
    public Job getJob() {
        return job;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPeriodic() {
        return periodic;
    }

    /**
     * Compare two tasks. The task with the highest priority is less than the
     * other one.
     *
     * @param another task to compare
     * @return int < 0 or > 0 if priority differs
     *         < 0 if this job has lower timeout than arg0 job otherwise > 0.
     *         If both tasks have same timeout and same priority result is 0
     */
    public int compareTo(final Task another) {
        final int result = another.getPriority() - getPriority();
        if (result != 0) {
            return result;
        }

        return (int) (getJob().getTimeout() - another.getJob().getTimeout());
    }

    /**
     * Two tasks are equal if they have the same priority and their jobs the same
     * timeout.
     *
     * @param o tasks to compare
     * @return true if {@link #compareTo(Task)} returns 0, otherwise false
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof Task) {
            return compareTo((Task) o) == 0;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * <p>Check if this thread waits until job is idle.</p>
     *
     * <code>if isBlocked() { wait for parent job }</code>
     *
     * <p>IMPORTANT: Do not change this method</p>
     *
     * @throws InterruptedException if this thread was interrupted
     */
    public void awaitIdle() throws InterruptedException {
        if (job.hasWaiters()) {
            running = true;
            try {
                synchronized (job) {
                    while (job.hasWaiters()) {
                        job.wait();
                    }
                }
            } finally {
                running = false;
            }
        }
    }

    /**
     * Always ready for execution.
     * @return true
     */
    public boolean isReady() {
        return true;
    }

}
