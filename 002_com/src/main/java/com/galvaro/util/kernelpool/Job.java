/*
 * Tracks one job's lifecycle while its tasks run on pool threads. taskStarted counts a queued
 * task, tryRun moves it from queued to a running thread, and runFinished removes the thread, adds
 * its run time and may end the job. State changes go through transition, which records a timestamp
 * for each target state. Error and interrupt requests interrupt every registered thread, and the
 * job's monitor is notified when it finishes or its ref count drops to zero. The monitor guards
 * the running-thread set and the state timestamps, and the counters are atomics readable without
 * it.
 */
package com.galvaro.util.kernelpool;

import java.lang.management.ThreadInfo;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

/**
 * Jobs are the entities that are submitted to Threadpool. Each job may have multiple tasks.
 * Points where Jobs are processed are {@link Thread#interrupt()}-ed by Pool.
 */
@ThreadSafe
public class Job {

   private final long timeout;
   private volatile JobState state;
   private final AtomicInteger refCount = new AtomicInteger(0);
   private final AtomicLong totalTime = new AtomicLong(0);
   private final AtomicInteger startedCount = new AtomicInteger(0);
   private final AtomicInteger queuedCount = new AtomicInteger(0);

   private final Map<JobState, Long> stateTimes;

   @GuardedBy("this")
   private final Set<Thread> runningThreads;
   private final ConcurrentMap<Thread, Task> workByThread = new ConcurrentHashMap<Thread, Task>(16, 0.75F, 4);
   private final ReentrantLock lock = new ReentrantLock();
   private Throwable error;

   // Message texts, stored XOR-encoded
   private static final String[] MESSAGES = {
         decode(""), decode(""), decode(""), decode(""), decode("")
   };

   /**
    * Each char is XORed with a mask chosen by its position modulo 5, so the five masks repeat
    * along the string; the result is interned.
    */
   private static String decode(final String encoded) {
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         final int mask;
         switch (i % 5) {
            case 0:
               mask = 120;
               break;
            case 1:
               mask = 17;
               break;
            case 2:
               mask = 22;
               break;
            case 3:
               mask = 99;
               break;
            default:
               mask = 25;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   public Job(final long timeout) {
      this.timeout = timeout;
      this.runningThreads = new HashSet<Thread>();
      this.stateTimes = new HashMap<JobState, Long>();
      stateTimes.put(JobState.NEW, System.currentTimeMillis());
      this.state = JobState.NEW;
   }

   /**
    * Returns the total time spent by task in running state
    * 
    * @return Total time in ms
    */
   public long getTotalTime() {
      return totalTime.get();
   }

   public long getTimeout() {
      return timeout;
   }

   public JobState getState() {
      return state;
   }

   public int getStartedCount() {
      return startedCount.get();
   }

   /**
    * Synchronized because stateTimes is a plain HashMap written inside transition; returns null
    * for a state the job never entered.
    */
   public synchronized Long getStateTime(final JobState key) {
      return stateTimes.get(key);
   }

   public boolean isFinished() {
      final JobState current = state;
      return current == JobState.FINISHED || current == JobState.ERROR || current == JobState.INTERRUPTED;
   }

   /**
    * Passing the current state as expected means the check in transition always passes, so any
    * state can move to ERROR; running threads are then interrupted.
    */
   protected synchronized void fail(final Throwable error) {
      this.error = error;
      transition(state, JobState.ERROR);
      interruptThreads();
   }

   protected synchronized void taskStarted(final Task task) {
      startedCount.incrementAndGet();
      queuedCount.incrementAndGet();
      // A job that already finished is reopened to RUNNING when another task starts; other states
      // are left unchanged.
      if (state == JobState.FINISHED) {
         state = JobState.RUNNING;
      }
   }

   protected synchronized void transition(final JobState expected, final JobState target) {
      if (state != expected) {
         // Rejects the change when the job is not in the state the caller expects, so callers
         // cannot overwrite a concurrent transition.
         throw new IllegalStateException(
               MESSAGES[0] + expected + MESSAGES[1] + state);
      }
      stateTimes.put(target, System.currentTimeMillis());
      state = target;
      // With no threads running, nothing can later complete the interrupt, so the state moves
      // straight to INTERRUPTED.
      if (target == JobState.INTERRUPT_REQUESTED) {
         interruptThreads();
         if (getRunningCount() == 0) {
            state = JobState.INTERRUPTED;
         }
      }
   }

   protected synchronized boolean tryRun(final Task task, final Thread thread) {
      // A finished job (FINISHED, ERROR or INTERRUPTED) refuses new runs, and in that case the
      // queued count is left as it is.
      if (!isFinished()) {
         queuedCount.decrementAndGet();
         runningThreads.add(thread);
         return true;
      } else {
         return false;
      }
   }

   protected synchronized void runFinished(final Task task, final Thread thread, final long runTime) {
      runningThreads.remove(thread);
      if (runTime > 0) {
         totalTime.addAndGet(runTime);
      }
      // Example: one running thread, zero queued, state RUNNING; after removal the running count
      // is 0, the state becomes FINISHED and waiters are woken. Under INTERRUPT_REQUESTED the
      // state becomes INTERRUPTED instead, and the RUNNING check then fails.
      if (getRunningCount() == 0) {
         if (state == JobState.INTERRUPT_REQUESTED) {
            transition(JobState.INTERRUPT_REQUESTED, JobState.INTERRUPTED);
         }
         if (getQueued() == 0 && state == JobState.RUNNING) {
            transition(JobState.RUNNING, JobState.FINISHED);
         }
         if (isFinished()) {
            notifyAll();
         }
      }
   }

   private synchronized void interruptThreads() {
      for (final Thread thread : runningThreads) {
         thread.interrupt();
      }
      // Also wakes any threads waiting on the job's monitor; the caller already holds the monitor,
      // which is reentrant.
      notifyAll();
   }

   public int getQueued() {
      return queuedCount.get();
   }
   
   public synchronized int getRunningCount() {
      return runningThreads.size();
   }

   public int countRunnable() {
      // An unsynchronized size check gives a cheap early exit; the ids are then copied under the
      // monitor, so the thread-info query runs without holding it.
      if (runningThreads.size() == 0) {
         return 0;
      }
      final long[] ids;
      synchronized (this) {
         ids = new long[runningThreads.size()];
         int i = 0;
         for (Thread thread : runningThreads) {
            ids[i++] = thread.getId();
         }
      }
      try {
         int count = 0;
         for (ThreadInfo info : KernelPool.threadBean.getThreadInfo(ids)) {
            // A thread that has died yields a null info and is not counted.
            if (info != null) {
               Thread.State ts = info.getThreadState();
               if (ts == Thread.State.RUNNABLE || ts == Thread.State.NEW) {
                  count++;
               }
            }
         }
         return count;
      } catch (Exception e) {
         // Any failure of the management query is reported as -1, so callers must tell it apart
         // from a zero count.
         return -1;
      }
   }

   public boolean hasError() {
      return error != null;
   }

   public Throwable getError() {
      return error;
   }

   @Override
   public String toString() {
      String result = MESSAGES[4] + timeout + MESSAGES[2] + getState() + ""; //$NON-NLS-0$
      if (hasWaiters()) {
         result += MESSAGES[3] + refCount.get();
      }
      return result;
   }

   public boolean hasWaiters() {
      return refCount.get() > 0;
   }

   int incrementRefs() {
      return refCount.incrementAndGet();
   }

   int decrementRefs() {
      int result = refCount.decrementAndGet();
      if (result == 0) {
         // notifyAll requires owning the monitor, hence the synchronized block; only the call that
         // takes the count to zero notifies.
         synchronized (this) {
            notifyAll();
         }
      }
      return result;
   }

   ConcurrentMap<Thread, Task> getWorkByThread() {
      return workByThread;
   }

   Lock getLock() {
      return lock;
   }
}
