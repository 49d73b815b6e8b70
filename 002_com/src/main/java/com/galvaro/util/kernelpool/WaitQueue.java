package com.galvaro.util.kernelpool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
class WaitQueue {
    private final List<Task2> tasks = Collections
        .synchronizedList(new ArrayList<Task2>());
    public void add(Task2 task) {
        tasks.add(task);
    }
    public int size() {
        return tasks.size();
    }
    public List<Task2> snapshot() {
        return Collections.unmodifiableList(tasks);
    }
}
