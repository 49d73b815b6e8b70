/*
 * Stores one segment's tasks in two queues: tasks with priority above zero go to a priority queue,
 * all others to a FIFO queue. pollTask empties the priority queue before touching the FIFO one,
 * and throws if both are empty. The caller must therefore pick a non-empty segment first, as
 * BoundedQueue's nextQueue does. Cancelling and clearing act on both queues, and size sums them.
 */
package com.galvaro.util.kernelpool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * One segment of a {@link BoundedQueue}, holding a FIFO queue and a priority queue.
 */
class QueueSegment {
    private final BlockingQueue<Runnable> fifoQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Orders by Task.compareTo, which in AbstractTask puts higher priority first and then lower
     * job timeout.
     */
    private final BlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<Runnable>();

    void cancelJob(final Job job) {
        removeJobFrom(job, fifoQueue);
        removeJobFrom(job, priorityQueue);
    }

    private void removeJobFrom(final Job job, final BlockingQueue<Runnable> queue) {
        for (final Iterator<Runnable> iterator = queue.iterator(); iterator.hasNext();) {
            final Task task = (Task) iterator.next();
            // Jobs are matched by identity, not by equals.
            if (task.getJob() == job) {
                iterator.remove();
            }
        }
    }

    public int size() {
        return fifoQueue.size() + priorityQueue.size();
    }

    void collectInto(final List<Task> target) {
        target.addAll(Arrays.asList(fifoQueue.toArray(new Task[fifoQueue.size()])));
        target.addAll(Arrays.asList(priorityQueue.toArray(new Task[priorityQueue.size()])));
    }

    void clear() {
        fifoQueue.clear();
        priorityQueue.clear();
    }

    Runnable pollTask() {
        Runnable result = priorityQueue.poll();
        if (result == null) {
            result = fifoQueue.poll();
        }
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    boolean isEmpty() {
        return priorityQueue.isEmpty() && fifoQueue.isEmpty();
    }

    boolean addTask(final Runnable r, final Task task) {
        boolean result;
        // A priority of zero or below, such as the default 0, keeps plain arrival order.
        if (task.getPriority() > 0) {
            result = priorityQueue.add(r);
        } else  {
            result = fifoQueue.add(r);
        }
        return result;
    }

}
