/*
 * Owns the priority queue that EventDispatchWorker threads read from. enqueue() links the event
 * back to this manager, records it in the pending set, stamps a rising sequence number and only
 * then offers it to the queue. Each worker later calls finish(), which ends in remove(). start()
 * first asks any existing workers to stop, then creates threadCount new ones (two by default) that
 * all share the same queue.
 */
package com.wellevia.dfga.sdk.event.queue;

import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EventQueueManager {

    private final Set<BaseEvent> pendingEvents = new HashSet<>();
    private final PriorityBlockingQueue<BaseEvent> readyQueue = new PriorityBlockingQueue<>();
    private EventDispatchWorker[] dispatchers;
    private AtomicInteger sequence = new AtomicInteger();

    public EventQueueManager() {
        this(2);
    }

    public EventQueueManager(int threadCount) {
        dispatchers = new EventDispatchWorker[threadCount];
    }

    public BaseEvent enqueue(BaseEvent event) {
        event.setQueueManager(this);
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        // 设置Request顺序
        event.setSequence(nextSequence());

        readyQueue.add(event);

        return event;
    }

    public void start() {
        stopDispatchers();
        // 根据 dispatchers创建时传入的线程数初始化多个线程进行数据的发送
        for (int i = 0; i < dispatchers.length; i++) {
            EventDispatchWorker dispatcher = new EventDispatchWorker(readyQueue);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stopDispatchers() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].requestStop();
            }
        }
    }

    public void remove(BaseEvent event) {
        synchronized (pendingEvents) {
            pendingEvents.remove(event);
        }
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

}
