/*
 * Holds the tasks of a blocked job until KernelPool.unblock routes them; snapshot() returns a
 * read-only view of the live list, not a copy.
 */
package com.galvaro.util.kernelpool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
class WaitQueue {
    private final List<Task> tasks = Collections
        .synchronizedList(new ArrayList<Task>());
    public void add(Task task) {
        tasks.add(task);
    }
    public int size() {
        return tasks.size();
    }
    public List<Task> snapshot() {
        return Collections.unmodifiableList(tasks);
    }
}
