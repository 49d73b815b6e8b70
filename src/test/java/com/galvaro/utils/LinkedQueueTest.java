/*
 * Checks that LinkedQueue removes in insertion order and takes entries again after being drained,
 * and that BoundedQueue drops the tasks of a canceled job from its count while a blocked taker
 * still receives the next task added.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.galvaro.util.kernelpool.AbstractTask;
import com.galvaro.util.kernelpool.BoundedQueue;
import com.galvaro.util.kernelpool.Job;
import com.galvaro.util.kernelpool.KernelPool;

public class LinkedQueueTest {

	@Test
	public void removesInInsertionOrderAndRefillsAfterDraining() {
		LinkedQueue<String> queue = new LinkedQueue<String>();
		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove());
		assertTrue(queue.isEmpty());
		// remove on an empty queue answers null instead of throwing.
		assertNull(queue.remove());
		// the tail was cleared with the last node: a new entry is the head again
		queue.add("c");
		assertEquals("c", queue.peek());
		assertEquals(1, queue.getSize());
	}

	/**
	 * A task with no work of its own, used only as a queue element tied to a job.
	 */
	private static class QueuedTask extends AbstractTask implements Runnable {
		QueuedTask(Job job) {
			super(job, false);
		}

		public Void call() {
			return null;
		}

		public void run() {
		}
	}

	@Test
	public void cancelledTasksLeaveTheCountAndATakerGetsTheNextTask() throws Exception {
		KernelPool pool = new KernelPool(2, 1, 1);
		Job job = pool.createJob(false);
		final BoundedQueue queue = new BoundedQueue(2);
		queue.add(new QueuedTask(job));
		queue.add(new QueuedTask(job));
		// Canceling the job removes both of its queued tasks, so the size drops to 0.
		queue.cancelJob(job);
		assertEquals(0, queue.size());
		ExecutorService taker = Executors.newSingleThreadExecutor();
		Future<Runnable> taken = taker.submit(() -> queue.take());
		// The pause lets the taker block inside take before the next task arrives.
		Thread.sleep(100);
		QueuedTask next = new QueuedTask(job);
		queue.add(next);
		// Identity check: the taker must receive exactly the task added after the cancel, not one
		// of the canceled tasks.
		assertTrue(next == taken.get(5, TimeUnit.SECONDS));
		// Stops the taker thread and the pool so no thread outlives the test.
		taker.shutdownNow();
		pool.stop();
	}
}
