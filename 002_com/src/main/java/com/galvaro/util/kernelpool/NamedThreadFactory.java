/*
 * Gives each new daemon thread the name prefix-1, prefix-2 and so on, drawn from one counter per
 * factory.
 */
package com.galvaro.util.kernelpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads whose names start with a given prefix.
 */
class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    NamedThreadFactory(String name) {
        this.name = name;
    }

    public Thread newThread(Runnable r) {
        // incrementAndGet starts numbering at 1 and keeps names distinct when threads are created
        // concurrently.
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
