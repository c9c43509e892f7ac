package com.wellevia.dfga.sdk.event.schedule;

import android.content.Context;

import com.wellevia.dfga.sdk.event.schedule.request.EventRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     desc   : 请求队列的管理
 * </pre>
 */
public class RequestManager {

    /**
     * Tracks requests that have been added but not yet removed; guarded by its own lock.
     */
    private final Set<EventRequest> requestSet = new HashSet<>();

    private final PriorityBlockingQueue<EventRequest> priorityQueue;
    /**
     * The request event processor threads.
     */
    private EventProcessor[] processors;
    /**
     * Sequence numbers start at 1 and increase by one for each added request.
     */
    private AtomicInteger requestIdCounter = new AtomicInteger();

    public RequestManager() {
        // Defaults to a single processor thread.
        this(1);
    }

    public RequestManager(int threadSize) {
        priorityQueue = new PriorityBlockingQueue<>();
        processors = new EventProcessor[threadSize];
    }

    /**
     * Adds a EventRequest to the dispatch queue.
     */
    public EventRequest addRequest(EventRequest request) {
        request.setRequestManager(this);

        synchronized (requestSet) {
            requestSet.add(request);
        }
        // The sequence is set before queueing so it is in place when the queue orders the request;
        // EventRequest must be Comparable.
        request.setSequence(nextRequestId());

        priorityQueue.add(request);
        return request;
    }

    public void removeRequest(EventRequest request) {
        synchronized (requestSet) {
            requestSet.remove(request);
        }
    }

    /**
     * Stops EventProcessor from the current request queue processor threads.
     */
    public void stopProcessors() {
        for (int i = 0; i < processors.length; i++) {
            if (processors[i] != null) {
                processors[i].stopProcessing();
            }
        }
    }

    /**
     * Starts EventProcessor and use them to service dispatch requests.
     */
    public void startProcessors(Context context) {
        // Make sure any currently running processors are stopped.
        stopProcessors();

        // Create event processors.
        for (int i = 0; i < processors.length; i++) {
            // All processors share one queue, so each request is taken by exactly one thread.
            processors[i] = new EventProcessor(context, priorityQueue);
            processors[i].start();
        }
    }

    public int nextRequestId() {
        return requestIdCounter.incrementAndGet();
    }
}
