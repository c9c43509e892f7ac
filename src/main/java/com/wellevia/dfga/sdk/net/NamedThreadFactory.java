/*
 * Names each new thread with the given name, a dash and a counter starting at 1, for example
 * "name-1", then "name-2". The atomic counter keeps names distinct when threads are created
 * concurrently.
 */
package com.wellevia.dfga.sdk.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程池的线程命名，便于排查
 */
class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final String name;

    NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
