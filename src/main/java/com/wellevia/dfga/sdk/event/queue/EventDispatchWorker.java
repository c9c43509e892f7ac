/*
 * Worker thread that drains a shared blocking queue at background priority, running complete() and
 * then finish() on each event it takes. Before each take it may pause 500 ms while InitManager
 * reports the UUID as not ready, up to four pauses in all. The counter belongs to this worker and
 * is never reset, so after about 2 s of waiting in total, events are processed whether or not init
 * has finished. The thread ends only when requestStop() sets the flag and interrupts a blocking
 * sleep or take.
 */
package com.wellevia.dfga.sdk.event.queue;

import android.os.Process;

import com.wellevia.dfga.sdk.core.InitManager;
import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

public class EventDispatchWorker extends Thread {

    private final BlockingQueue<BaseEvent> queue;
    private volatile boolean stopRequested = false;
    private int waitedTimes = 0;

    public EventDispatchWorker(BlockingQueue<BaseEvent> queue) {
        this.queue = queue;
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        // 设置线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                boolean hasFinishedInit = InitManager.isUuidReady();
                Logger.e("GenerateEventDispatcher", "hasFinishedInit: " + hasFinishedInit + ", waitedTimes:" + waitedTimes);
                // 初始化未完成，暂停生成事件
                if (!hasFinishedInit && waitedTimes < 4) {
                    // 等待500毫秒后重试
                    waitedTimes++;
                    Thread.sleep(500);
                    continue;
                }
                final BaseEvent request;
                request = queue.take();
                Logger.e("generated event: " + request.complete());
                request.finish("finished");
            } catch (InterruptedException e) {
                // An interrupt without a stop request is swallowed and the loop resumes.
                if (stopRequested) {
                    return;
                }
            }
        }
    }

}
