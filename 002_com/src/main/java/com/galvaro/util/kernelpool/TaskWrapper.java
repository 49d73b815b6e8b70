/*
 * Adapts a Task for a WorkerPool thread, where WorkerPool.execute wraps every task it receives.
 * call() moves a QUEUED job to RUNNING, runs the inner task only if the job's tryRun admits it,
 * and always reports back through runFinished. KernelPool.runWhen finds the wrapper through the
 * job's thread map and sets the cancelled flag while its thread waits.
 */
package com.galvaro.util.kernelpool;

/**
 * Wraps a task for execution on a worker thread. While running, the task is
 * registered with its job under the current thread, and the used CPU time is
 * reported to the job afterwards. Failures are stored in the job; call()
 * always returns null.
 */
class TaskWrapper implements Task, Runnable {
    private static final String logPrefix = decode("");

    private Task task;
    private volatile boolean cancelled;

    /**
     * Rejects an existing wrapper, so a task is never wrapped twice.
     */
    TaskWrapper(Task task) {
        if (task instanceof TaskWrapper) {
            throw new IllegalStateException();
        }
        this.task = task;
    }

    public boolean isPeriodic(){
        return task.isPeriodic();
    }
    public int getPriority() {
        return task.getPriority();
    }

    public void run() {
        call();
    }

    public Void call() {
        Job job = task.getJob();
        JobState state = job.getState();
        // The unlocked read skips the job monitor in the common case; the state is read again
        // under the lock because another worker of the same job may have made the QUEUED to
        // RUNNING step in between.
        if (state == JobState.QUEUED) {
            synchronized (job) {
                state = job.getState();
                if (state == JobState.QUEUED) {
                    job.transition(state, JobState.RUNNING);
                    state = job.getState();
                }
            }
        }
        // Only a RUNNING job runs the task; NEW and BLOCKED are logged below, and any other state
        // is skipped quietly.
        if (state == JobState.RUNNING) {
            try {
                // Per-thread CPU time in nanoseconds; if measurement is disabled both reads return
                // -1 and the delta is 0.
                long cpuBefore = KernelPool.threadBean.getCurrentThreadCpuTime();
                Thread thread = Thread.currentThread();
                if (job.tryRun(this, thread)) {
                    try {
                        // Lets runWhen, called from inside task.call(), find this wrapper by the
                        // current thread.
                        job.getWorkByThread().put(thread, this);
                        task.call();
                    } finally {
                        // Runs even when task.call() throws, so each run admitted by tryRun is
                        // matched by one runFinished call.
                        job.getWorkByThread().remove(thread);
                        long delta = KernelPool.threadBean
                            .getCurrentThreadCpuTime()
                            - cpuBefore;
                        job.runFinished(this, thread, delta);
                    }
                }
            } catch (Exception e) {
                // Exceptions are stored in the job and not rethrown, so the worker thread carries
                // on and awaitCompletion reports them later.
                job.fail(e);
            } catch (Error e) {
                // Errors are stored too, then propagate out of run() to the executor.
                job.fail(e);
                throw e;
            }
        } else if (state == JobState.NEW || state == JobState.BLOCKED) {
            KernelPool.logger.error(logPrefix + job);
        }
        return null;
    }

    public Task getTask() {
        return task;
    }

    public Job getJob() {
        return task.getJob();
    }

    public int compareTo(Task o) {
        return task.compareTo(o);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TaskWrapper) {
            TaskWrapper other = (TaskWrapper) obj;
            return task.equals(other.task);
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        // While runWhen has set the flag, the wrapper counts as running whatever the inner task
        // reports.
        return cancelled || task.isRunning();
    }

    @Override
    public void awaitIdle() throws InterruptedException {
        task.awaitIdle();
    }

    /**
     * Volatile, so isRunning() on other threads sees the value set by runWhen.
     */
    public void setCancelled(boolean b) {
        cancelled = b;
        
    }

    // decodes an encoded string constant
    private static String decode(String in) {
        char[] chars = in.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int xorMask;
            switch (index % 5) {
            case 0:
                xorMask = 68;
                break;
            case 1:
                xorMask = 87;
                break;
            case 2:
                xorMask = 18;
                break;
            case 3:
                xorMask = 7;
                break;
            default:
                xorMask = 97;
            }
            chars[index] ^= xorMask;
            ++index;
        }
        return new String(chars).intern();
    }
}
