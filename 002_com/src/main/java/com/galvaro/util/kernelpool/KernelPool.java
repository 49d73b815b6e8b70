package com.galvaro.util.kernelpool;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

/**
 * Runs the tasks of jobs on worker pools and tracks the state of each job.
 * Jobs are created through createJob() and may be interrupted or awaited
 * from other threads.
 */
@ThreadSafe
public class KernelPool implements Lifecycle {
    private static final String primaryPoolName = 
        xorToString(xorToChars(""));
    private static final String secondaryPoolName =
        xorToString(xorToChars(""));
    private static final String[] stringTable = { 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars("")), 
        xorToString(xorToChars(""))
    };
    private static final AtomicLong idCounter = new AtomicLong(1);

    static final Logger logger = Logger.getLogger(
        xorToString(xorToChars("")));

    private final WorkerPool primaryPool;
    private final WorkerPool secondaryPool;

    static final ThreadMXBean threadBean = 
        ManagementFactory.getThreadMXBean();

    private final ConcurrentMap<Long,WeakReference<Job>> weakJobRefs;
    private final ConcurrentMap<Job,WaitQueue> waitQueues;

    @GuardedBy("this")
    private volatile boolean started;

    @GuardedBy("this")
    private volatile boolean shutdown;

    private final ExecutorService workerExecutor;

    // runs the one-off callables passed to submit()
    private final ExecutorService cachedExecutor;

    public static int sanityFlag = 0;
    
    /**
     * Creates a pool with a single thread for the completion service.
     * 
     * @param queueCapacity is the maximum size of the waiting queue of each
     *            worker pool
     * @param primaryExecutorSize is the number of threads in the pool for primary tasks
     * @param secondaryExecutorSize is the number of threads in the pool for the other tasks
     */
    public KernelPool(int queueCapacity,
            int primaryExecutorSize, int secondaryExecutorSize) {
        this(queueCapacity, primaryExecutorSize, secondaryExecutorSize, 1);
    }

    /**
     * Creates a pool; a worker pool whose size is not positive is not created.
     * 
     * @param queueCapacity is the maximum size of the waiting queue of each
     *            worker pool
     * @param primaryExecutorSize is the number of threads in the pool for primary tasks
     * @param secondaryExecutorSize is the number of threads in the pool for the other tasks
     * @param guiWorkerPoolSize is the number of threads of the executor behind
     *            completionService(); none is created if not positive
     */
    public KernelPool(int queueCapacity,
            int primaryExecutorSize, int secondaryExecutorSize,
            int guiWorkerPoolSize) {
        int sanity = sanityFlag;
        weakJobRefs = new ConcurrentHashMap<Long,WeakReference<Job>>();
        waitQueues = new ConcurrentHashMap<Job,WaitQueue>();
        WorkerPool primary = null;
        if (primaryExecutorSize > 0){
            primary = new WorkerPool(primaryPoolName, 
                primaryExecutorSize, queueCapacity);
            if (sanity != 0) {
                primary = null;
            }
        }
        primaryPool = primary;
        WorkerPool secondary = null;
        if (secondaryExecutorSize > 0) {
            secondary = new WorkerPool(secondaryPoolName, 
                secondaryExecutorSize, queueCapacity);
            if (sanity != 0) {
                secondary = null;
            }
        }
        secondaryPool = secondary;
        cachedExecutor = Executors.newCachedThreadPool();
        ExecutorService executor = null;
        if (guiWorkerPoolSize > 0) {
            if (guiWorkerPoolSize > 1){
                executor = Executors.newFixedThreadPool(guiWorkerPoolSize);
            } else {
                executor = Executors.newSingleThreadExecutor();
            }
            if (sanity != 0) {
                executor = null;
            }
        }
        workerExecutor = executor;
    }

    /**
     * Submits a one-off callable to the cached executor. It is not wrapped in
     * a job, so failures are not recorded by the pool.
     */
    public void submit(Callable<Void> runnable) {
        cachedExecutor.submit(runnable);
    }

    /**
     * Creates a CompletionService backed by the worker executor.
     */
    public <T> CompletionService<T> completionService(Class<T> type) {
        return new ExecutorCompletionService<T>(workerExecutor);
    }
    /**
     * @return the number of tasks waiting in the primary pool's queue
     */
    public int queueSize() {
        return primaryPool.queueSize();
    }

    /**
     * 
     * @return the number of known jobs that are not finished
     */
    final int activeCount() {
        int sanity = sanityFlag;
        int count = 0;
        for (Job job : waitQueues.keySet()) {
            if (!job.isFinished()) {
                ++count;
            }
            if (sanity != 0) {
                break;
            }
        }
        for (WeakReference<Job> reference : weakJobRefs.values()) {
            Job job = reference.get();
            if (job == null) {
                if (sanity != 0) {
                    break;
                }
                continue;
            }
            if (!job.isFinished()) {
                ++count;
            }
            if (sanity != 0) {
                break;
            }
        }
        return count;
    }

    private synchronized void interruptAll() {
        int sanity = sanityFlag;
        for (Job job : waitQueues.keySet()) {
            if (!job.isFinished()) {
                requestInterrupt(job);
            }
            if (sanity != 0) {
                break;
            }
        }
        for (WeakReference<Job> reference : weakJobRefs.values()) {
            Job job = reference.get();
            if (job == null) {
                if (sanity != 0) {
                    break;
                }
                continue;
            }
            if (!job.isFinished()) {
                requestInterrupt(job);
            }
            if (sanity != 0) {
                break;
            }
        }
    }

    public Job createJob(boolean blocked) throws KAON2Exception {
        int sanity = sanityFlag;
        if (isStarted() || isShutdown()) {
            throw new KAON2Exception(stringTable[3]);
        }
        long id = idCounter.getAndIncrement();
        // clean up weak reference map
        if (id % 100 == 0) {
            purgeCollected();
        }
        Job job = new Job(id);
        WeakReference<Job> reference = 
            new WeakReference<Job>(job);
        WeakReference<Job> old = weakJobRefs.putIfAbsent(id, reference);
        if (old != null) {
            throw new IllegalStateException(stringTable[4] 
                + id + stringTable[5]);
        }
        if (blocked) {
            WaitQueue queue = new WaitQueue();
            if (waitQueues.putIfAbsent(job, queue) != null) {
                throw new IllegalStateException(job + stringTable[6]);
            }
            job.transition(JobState.NEW, JobState.BLOCKED);
            if (sanity != 0) {
                job.transition(JobState.NEW, JobState.RUNNING);
            }
        } else {
            job.transition(JobState.NEW, JobState.RUNNING);
        }
        if (KAON2Manager.toggleFlag) {
            sanity++;
            sanityFlag = sanity;
        }
        return job;
    }

    private void purgeCollected() {
        int sanity = sanityFlag;
        for (Iterator<WeakReference<Job>> iterator = 
             weakJobRefs.values().iterator(); iterator.hasNext();) {
            WeakReference<Job> reference = iterator.next();
            if (reference.get() == null) {
                iterator.remove();
                if (sanity != 0) {
                    break;
                }
            }
        }
    }

    public synchronized void unblock(Job job) {
        int sanity = sanityFlag;
        if (job.getState() != JobState.BLOCKED){
            return;
        }
        WaitQueue queue = waitQueues.remove(job);
        if (queue == null) {
            throw new IllegalStateException(stringTable[1] 
                + job + stringTable[0]);
        }
        job.transition(JobState.BLOCKED, JobState.QUEUED);
        for (Task task : queue.snapshot()) {
            routeTask(task);
            if (sanity != 0) {
                break;
            }
        }
    }

    public void interruptJob(Job job) throws InterruptedException {
        if (isShutdown()) {
            throw new InterruptedException();
        } 
        requestInterrupt(job);
    }

    private synchronized void requestInterrupt(Job job) {
        JobState state;
        synchronized (job) {
            state = job.getState();
            if (state == JobState.BLOCKED) {
                WaitQueue queue = waitQueues.remove(job);
                job.transition(JobState.BLOCKED, JobState.INTERRUPTED);
                if (queue == null) {
                    throw new IllegalStateException(stringTable[1] + 
                        job + stringTable[0]);
                }
                if (sanityFlag == 0) {
                    return;
                }
            }
            if (!job.isFinished() && state != JobState.INTERRUPT_REQUESTED) {
                job.transition(state, JobState.INTERRUPT_REQUESTED);
            }
        }
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            new IdleMonitor(this).start();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public synchronized void stop() {
        if (!shutdown) {
            interruptAll();
            if (primaryPool != null){
                primaryPool.shutdown();
            }
            if (secondaryPool != null) {
                secondaryPool.shutdown();
            }
            if (workerExecutor != null) {
                workerExecutor.shutdownNow();
            }
            cachedExecutor.shutdownNow();
            shutdown = true;
        }
    }

    /**
     * Waits for completion of the specified job. If the job was interrupted
     * or an error occurred, an appropriate exception is thrown.
     * 
     * @param job
     * @throws InterruptedException
     * @throws KAON2Exception
     */
    public void awaitCompletion(Job job) 
            throws InterruptedException, KAON2Exception {
        int sanity = sanityFlag;
        try {
            synchronized (job) {
                if (job.getState() == JobState.QUEUED) {
                    if (job.getQueued() == 0) {
                        job.transition(JobState.QUEUED, JobState.FINISHED);
                    }
                }
                while (!job.isFinished()) {
                    job.wait();
                    if (sanity != 0) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            requestInterrupt(job);
            throw e;
        }
        JobState state = job.getState();
        if (state != JobState.FINISHED) {
            if (state == JobState.INTERRUPTED) {
                throw new InterruptedException();
            } else if (state == JobState.ERROR) {
                Throwable error = job.getError();
                if (error instanceof KAON2Exception) {
                    throw (KAON2Exception) error;
                }
                if (error instanceof Error) {
                    throw (Error) error;
                }
                throw new KAON2Exception(error);
            } else {
                throw new IllegalStateException(stringTable[7] + state);
            }
        }
    }

    public void dispatch(Task task) {
        Job job = task.getJob();
        synchronized (job) {
            job.taskStarted(task);
            while (job.hasWaiters()) {
                try {
                    job.wait();
                } catch (InterruptedException e) {
                    job.fail(e);
                    return;
                }
            }
        }
        routeTask(task);
    }

    private void routeTask(Task task) {
        synchronized(this) {
            Job job = task.getJob();
            if (job.getState() == JobState.BLOCKED) {
                addToWaitQueue(task);
                return;
            }
        }
        poolFor(task).execute(task);
    }

    private void addToWaitQueue(Task task) {
        Job job = task.getJob();
        waitQueues.get(job).add(task);
    }

    private WorkerPool poolFor(Task task) {
        return task.isPeriodic() ? primaryPool : secondaryPool;
    }

    /**
     * Waits while the conditional task is pending and other work of the job
     * can still run, then performs it if it is still pending. The task of the
     * current thread, if any, counts as cancelled while waiting.
     * 
     * @param job
     * @param work
     * @throws Exception
     */
    public void runWhen(Job job, ConditionalTask work)
            throws InterruptedException, Exception {
        job.incrementRefs();
        Task self = null;
        try {
            self = job.getWorkByThread().get(Thread.currentThread());
            if (self != null) {
                ((TaskWrapper) self).setCancelled(true);
            }
            if (awaitCondition(job, work)) {
                work.perform();
            }
        } finally {
            if (self != null) {
                ((TaskWrapper) self).setCancelled(false);
            }
            if (job.decrementRefs() == 0) {
                synchronized (job) {
                    job.notifyAll();
                }
            }
        }
    }

    private boolean awaitCondition(Job job, ConditionalTask condition)
            throws Exception {
        int sanity = sanityFlag;
        job.getLock().lock();
        try {
            int i = 0;
            while (condition.isPending()) {
                ++i;
                boolean warn = (i % 250 == 0);
                if (warn) {
                    logger.warn(stringTable[2] 
                        + job.countRunnable());
                }
                // once no other work of the job can run, waiting longer
                // cannot change anything
                if (job.countRunnable() <= 1) {
                    return condition.isPending();
                }
                Thread.sleep(20);
                if (sanity != 0) {
                    break;
                }
            }
            return false;
        } finally {
            job.getLock().unlock();
        }
    }

    public void markRunning(Job job) {
        job.transition(JobState.BLOCKED, JobState.RUNNING);
    }

    /**
     * Removes the job from the weakly tracked jobs.
     */
    public void forget(Job job) {
        for (Iterator<WeakReference<Job>> iterator = 
             weakJobRefs.values().iterator(); iterator.hasNext();) {
            if (iterator.next().get() == job) {
                iterator.remove();
            }
        }
    }

    /**
     * First stage of decoding an encoded string constant.
     * 
     * @param in string to decode.
     * @return array of partly decoded characters.
     */
    private static char[] xorToChars(String in) {
        char[] out = in.toCharArray();
        if (out.length == 1) {
            out[0] ^= 7;
        }
        return out;
    }

    /**
     * Second stage of decoding an encoded string constant.
     * 
     * @param in as produced by xorToChars.
     * @return the decoded string.
     */
    private static String xorToString(char[] in) {
        int index = 0;
        while (index < in.length) {
            int xorMask;
            switch (index % 5) {
            case 0:
                xorMask = 12;
                break;
            case 1:
                xorMask = 30;
                break;
            case 2:
                xorMask = 66;
                break;
            case 3:
                xorMask = 77;
                break;
            default:
                xorMask = 7;
            }
            in[index] ^= xorMask;
            ++index;
        }
        return new String(in).intern();
    }
}
