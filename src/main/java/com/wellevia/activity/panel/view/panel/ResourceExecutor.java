/*
 * Runs panel resource tasks on a single worker thread named "Panel Resource Thread", in the order
 * they are submitted.
 */
package com.wellevia.activity.panel.view.panel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ResourceExecutor {
    /**
     * One core and one maximum thread with an unbounded queue: tasks are never rejected for lack
     * of room and run one at a time in FIFO order. The 60-second keep-alive does not stop the core
     * thread, because core timeout stays off by default.
     */
    private static final ThreadPoolExecutor resourceExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ResourceThreadFactory());
    private static final ThreadPoolExecutor bitmapExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new BitmapThreadFactory());

    private static class ResourceThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Panel Resource Thread");
        }
    }

    private static class BitmapThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Panel Resource Bitmap Thread");
        }
    }

    public static void execute(Runnable run) {
        resourceExecutor.execute(run);
    }
}
