package com.galvaro.util.kernelpool;

import net.jcip.annotations.ThreadSafe;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Idea: avoid all threads work on one queue.
 *
 * Implementation notes:
 *
 * This class uses a ring of queues. Each queue manages it's own element and therefore
 * is able to it's own locking. No global knowledge available which queue contains the
 * next {@link Task} to pick. As the Pools block {@link #take()} and continue this
 * class needs to handle potential deadlocks to avoid dead threads in pool.
 */
@ThreadSafe
public class BoundedQueue implements BlockingQueue<Runnable> {

    private final QueueSegment[] queues;

    private final AtomicInteger roundRobin = new AtomicInteger(0);
    private final AtomicInteger count = new AtomicInteger(0);
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private final ReentrantLock addLock = new ReentrantLock();

    /**
     * Creates an instance with given capacity
     * @param capacity capacity of this task queue
     */
    public BoundedQueue (final int capacity) {
        queues = new QueueSegment[capacity];
        for (int i = 0; i < queues.length; i++) {
            queues[i] = new QueueSegment();
        }
    }

    /**
     * <p>Return the number of tasks in this queue.</p>
     *
     * <p> This is mostly for testing.</p>
     *
     * @return integer number >= 0
     */
    public int pendingCount() {
        int result = 0;
        for (final QueueSegment queue : queues) {
            result += queue.size();
        }
        return result;
    }

    /**
     * <p>Try to remove all tasks for specified job.</p>
     *
     * @param job cancel all tasks for that job
     */
    public void cancelJob(final Job job) {
        lockAll();
        try {
            for (final QueueSegment queue : queues) {
                final int before = queue.size();
                queue.cancelJob(job);
                count.addAndGet(queue.size() - before);
            }
        } finally {
            unlockAll();
        }
    }

    /**
     * Add a runnable to queue
     * @param r runnable
     * @return true if task added otherwise false
     */
    public boolean add(final Runnable r) {
        if (!(r instanceof Task)) {
            throw new IllegalArgumentException(messages[3]);
        }
        final Task task = (Task) r;
        final Job job = task.getJob();

        addLock.lock();
        try {
            final JobState state = job.getState();
            if (state == JobState.BLOCKED) {
                throw new IllegalStateException(messages[0]
                                                        + job + messages[1]);
            } else if (state == JobState.QUEUED || state == JobState.RUNNING) {
                return enqueue(r, task);
            } else if (state == JobState.NEW) {
                throw new IllegalStateException(messages[2]);
            }
            return true;
        } finally {
            addLock.unlock();
        }
    }

    private void signalNotEmpty() {
        final ReentrantLock local = this.lock;
        local.lock();
        try {
            notEmpty.signal();
        } finally {
            local.unlock();
        }
    }

    private boolean enqueue(final Runnable r, final Task task) {
        final QueueSegment queue = queueFor(task);
        final boolean result = queue.addTask(r, task);
        if (result && count.getAndIncrement() == 0) {
            signalNotEmpty();
        }
        return result;
    }

    private QueueSegment queueFor(final Task task) {
        final int index = (int) (task.getJob().getTimeout() % queues.length);
        return queues[index];
    }

    /**
     * Remove all available tasks from the queue and add them to given collection
     * @param arg0  collection to add the tasks
     * @return number of added tasks
     */
    public int drainTo(final Collection<? super Runnable> arg0) {
        if (arg0 == null) {
            throw new NullPointerException();
        } else if (arg0 == this) {
            throw new IllegalArgumentException();
        }
        int result = 0;
        final AtomicInteger current = count;
        if (current.get() == 0) {
            return 0;
        }
        int c = -1;
        final ReentrantLock local = this.lock;
        local.lock();
        try {
            while (current.get() > 0) {
                final QueueSegment queue = nextQueue();
                if (queue == null) {
                    break;
                }
                final Runnable element = queue.pollTask();
                result++;
                c = current.getAndDecrement();
                arg0.add(element);
            }
            if (c > 1) {
                notEmpty.signal();
            }
            return result;
        } finally {
            local.unlock();
        }
    }

    /**
     * NOT SUPPORTED
     * @param arg0 NOT USED
     * @param arg1 NOT USED
     * @return not used
     */
    public int drainTo(final Collection<? super Runnable> arg0, final int arg1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Add a runnable to queue. Same as add
     * @param arg0 runnable
     * @return true if task added otherwise false
     */
    public boolean offer(final Runnable arg0) {
        return add(arg0);
    }

    /**
     * Add a runnable to queue. arg1 and arg2 not used
     * @param arg0 runnable
     * @param arg1 not used
     * @param arg2 not used
     * @return true if task added otherwise false
     * @throws InterruptedException if thread was interrupted
     */
    public boolean offer(final Runnable arg0, final long arg1, final TimeUnit arg2)
            throws InterruptedException {
        return add(arg0);
    }

    /**
     * Retrieves and removes the head of this queue, waiting if necessary up to the
     * specified wait time, if necessary for an element to become available.
     * @param timeout timeout
     * @param unit  time unit
     * @return runnable
     * @throws InterruptedException if thread was interrupted
     */
    public Runnable poll(final long timeout, final TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        Runnable result = null;
        final AtomicInteger current = count;
        int c = -1;
        final ReentrantLock local = this.lock;
        local.lockInterruptibly();
        try {
            do {
                if (current.get() > 0) {
                    final QueueSegment queue = nextQueue();
                    if (queue != null) {
                        result = queue.pollTask();
                        c = current.getAndDecrement();
                        break;
                    }
                }
                if (nanos <= 0) {
                    return null;
                }
                try {
                    nanos = notEmpty.awaitNanos(nanos);
                } catch (final InterruptedException ie) {
                    notEmpty.signal();
                    throw ie;
                }
            } while (true);
            if (c > 1) {
                notEmpty.signal();
            }
            return result;
        } finally {
            local.unlock();
        }
    }

    /**
     * Picks the next non-empty segment in round robin order.
     * @return segment or null if all segments are empty
     */
    private QueueSegment nextQueue() {
        QueueSegment result = null;

        for (int i = 0; i < queues.length; i++) {
            int next = roundRobin.incrementAndGet();
            if (next < 0) {
                roundRobin.set(0);
                next = 0;
            }
            result = queues[next % queues.length];
            if (!result.isEmpty()) {
                return result;
            }
        }
        return null;
    }

    /**
     * Add a runnable to queue
     * @param arg0 runnable
     * @throws InterruptedException if thread was interrupted
     */
    public void put(final Runnable arg0) throws InterruptedException {
        add(arg0);
    }

    /**
     * Not limited.
     * @return integer max
     */
    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    /**
     * Retrieves and removes the head of this queue, waiting if necessary until an
     * element becomes available.
     * @return runnable
     * @throws InterruptedException if thread was interrupted
     */
    public Runnable take() throws InterruptedException {
        Runnable result;
        final AtomicInteger current = count;
        int c = -1;
        final ReentrantLock local = this.lock;
        local.lockInterruptibly();
        try {
            QueueSegment queue = null;
            do {

                try {
                    if (current.get() == 0 || (queue = nextQueue()) == null) {
                        notEmpty.await();
                    } else {
                        break;
                    }
                    continue;
                } catch (final InterruptedException ie) {
                    notEmpty.signal();
                    throw ie;
                }

            } while (true);
            result = queue.pollTask();
            c = current.getAndDecrement();
            if (c > 1) {
                notEmpty.signal();
            }
        } finally {
            local.unlock();
        }
        return result;
    }

    /**
     * Retrieves, but does not remove, the head of this queue. This method differs from
     * peek only in that it throws an exception if this queue is empty.
     * @return runnable
     */
    public Runnable element() {
        final Runnable r = peek();
        if (r == null) {
            throw new NoSuchElementException();
        }
        return r;
    }

    /**
     * NOT SUPPORTED
     * @return never returns
     */
    public Runnable peek() {
        throw new UnsupportedOperationException();
    }

    /**
     * Retrieves and removes the head of this queue, or returns null if this queue is
     * empty.
     * @return runnable
     */
    public Runnable poll() {
        Runnable result = null;
        AtomicInteger current = count;
        if (current.get() == 0) {
            return null;
        }
        int c = -1;
        final ReentrantLock local = this.lock;
        local.lock();
        try {
            if (current.get() > 0) {
                final QueueSegment queue = nextQueue();
                if (queue != null) {
                    result = queue.pollTask();
                    c = current.getAndDecrement();
                }
                if (c > 1) {
                    notEmpty.signal();
                }
            }
        } finally {
            local.unlock();
        }
        return result;
    }

    /**
     * Retrieves and removes the head of this queue. This method differs from poll only
     * in that it throws an exception if this queue is empty.
     * @return runnable
     */
    public Runnable remove() {
        final Runnable result = poll();
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    /**
     * Add all given tasks to queue
     * @param arg0 collection with tasks
     * @return true if at least one task added otherwise false
     */
    public boolean addAll(final Collection<? extends Runnable> arg0) {
        boolean result = false;
        for (final Runnable runnable : arg0) {
            if (add(runnable)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Remove all queued tasks.
     */
    public void clear() {
        lockAll();
        try {
            for (final QueueSegment queue : queues) {
                queue.clear();
            }
            count.set(0);
        } finally {
            unlockAll();
        }
    }

    private void lockAll() {
        addLock.lock();
        lock.lock();
    }

    private void unlockAll() {
        lock.unlock();
        addLock.unlock();
    }

    /**
     * NOT SUPPORTED
     * @param arg0 NOT USED
     * @return NOT USED
     */
    public boolean contains(final Object arg0) {
        throw new UnsupportedOperationException();
    }

    /**
     * NOT SUPPORTED
     * @param arg0 NOT USED
     * @return NOT USED
     */
    public boolean containsAll(final Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    /**
     * Check if queue is empty
     * @return true if queue is empty otherwise false
     */
    public boolean isEmpty() {
        return count.get() == 0;
    }

    /**
     * NOT SUPPORTED
     * @return NOT USED
     */
    public Iterator<Runnable> iterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * NOT SUPPORTED
     * @param arg0   NOT USED
     * @return NOT USED
     */
    public boolean remove(final Object arg0) {
        throw new UnsupportedOperationException();
    }

    /**
     * NOT SUPPORTED
     * @param arg0 NOT USED
     * @return NOT USED
     */
    public boolean removeAll(final Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    /**
     * NOT SUPPORTED
     * @param arg0 NOT USED
     * @return NOT USED
     */
    public boolean retainAll(final Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get number of queued tasks
     * @return number of queued tasks
     */
    public int size() {
        return count.get();
    }

    /**
     * Get queued tasks as array
     * @return tasks as array
     */
    public Object[] toArray() {
        return toArray(new Task[0]);
    }

    /**
     * Get queued tasks as array
     * @param arg0 type of elements
     * @param <T> any class
     * @return tasks as array
     */
    public <T> T[] toArray(final T[] arg0) {
        lockAll();
        try {
            final List<Task> target = new ArrayList<Task>(size());
            for (final QueueSegment queue : queues) {
                queue.collectInto(target);
            }

            return target.toArray(arg0);
        } finally {
            unlockAll();
        }
    }

    /**
     * Get number of internal queues used
     * @return number of internal queues
     */
    public int getQueueCount() {
        return queues.length;
    }

    /**
     * Encoded message texts, decoded when the class is loaded.
     */
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
