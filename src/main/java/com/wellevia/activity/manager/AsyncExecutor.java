/*
 * Runs tasks on a shared background thread pool or on the Android main thread. Background tasks go
 * to a static ThreadPoolExecutor. runOnMainThread runs the task inline when already on the main
 * thread and otherwise posts it to a main-looper Handler, where it runs later.
 */
package com.wellevia.activity.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous task executor with thread pool
 */
public final class AsyncExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core only
     * when the queue is full, so this pool stays at one thread and runs tasks one at a time in
     * submit order.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,  // 核心线程数
            5,  // 最大线程数
            60L,  // 非核心线程的超时时长
            TimeUnit.SECONDS,  // 时间单位
            new LinkedBlockingQueue<>(),  // 任务队列
            new GameMomentThreadFactory());  // 使用自定义的线程工厂

    /**
     * Execute task in background thread
     */
    public static void executeInBackground(Runnable task) {
        executor.execute(task);
    }

    /**
     * Execute task on main thread
     */
    public static void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static class GameMomentThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Game Moment Thread");
        }
    }
}
