package com.galvaro.util.kernelpool;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import net.jcip.annotations.Immutable;

/**
 * Wraps a fixed-size ThreadPoolExecutor with named threads and a bounded
 * queue of waiting work.
 */
@Immutable
class WorkerPool {
    private final ThreadPoolExecutor executor;
    private final BoundedQueue queue;

    /**
     * Creates a worker pool with named thread prepended with the name,
     * a specified size, and a maximum capacity on the queue of waiting jobs.
     * 
     * @param name is the prefix to use for named threads
     * @param size is the maximum number of threads in the pool
     * @param capacity is the maximum size of the queue
     */
    WorkerPool(String name, int size, int capacity) {
        queue = new BoundedQueue(capacity);
        executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                queue, new NamedThreadFactory(name));
    }

    /**
     * Terminates the pool immediately.
     */
    public void shutdown() {
        executor.shutdownNow();
    }

    /**
     * Returns the number of tasks waiting in the queue.
     */
    public int queueSize() {
        return queue.pendingCount();
    }

    /**
     * Submits work to execute within a free worker thread or waits in the
     * queue until the worker thread becomes available.
     */
    void execute(Task work) {
        executor.execute(new TaskWrapper(work));
    }
}
