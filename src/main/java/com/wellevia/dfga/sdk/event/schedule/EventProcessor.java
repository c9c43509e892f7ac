/*
 * Background consumer thread that takes EventRequest objects off a shared blocking queue and runs
 * them one at a time. Cleanup actions trim the event store and go straight back to waiting. Upload
 * actions call UploadEventManager, report back to EventManager.onAlarmTriggered so the action is
 * rescheduled, and then finish the request.
 */
package com.wellevia.dfga.sdk.event.schedule;

import android.content.Context;
import android.os.Process;

import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.event.schedule.request.EventRequest;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.DayChecker;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

/**
 * <pre>
 *     desc   : 事件处理
 * </pre>
 */
public class EventProcessor extends Thread {
    private final BlockingQueue<EventRequest> requestQueue;
    private final Context context;
    private volatile boolean running = false;

    public EventProcessor(Context context, BlockingQueue<EventRequest> queue) {
        this.context = context;
        this.requestQueue = queue;
    }

    public void stopProcessing() {
        // Set before interrupt so the catch block sees it and returns. An interrupt without this
        // flag is swallowed and the loop goes back to waiting.
        running = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                // Blocks until a request is queued; the queue's ordering decides which request is
                // taken first.
                final EventRequest uploadRequest = requestQueue.take();
                Logger.e("EventProcessor", "EventProcessor uploadRequest: " + uploadRequest.getAction());

                CleanupReason action = uploadRequest.getAction();

                switch (action) {
                    case REACHED_DB_FILE_LIMITATION://超过限制，删除最外事件。
                        EventCounter.getInstance().deleteOverflowEvents();
                        // continue skips the rescheduling and finish calls below, so a cleanup
                        // action runs once per request and this thread does not repeat it.
                        continue;
                    case DELETE_OLDER_EVENTS:
                        long oldestAllowed = DayChecker.getTimestampDaysAgo(7);//返回一个  7 天前的时间戳
                        // 删除7天之前的所有事件
                        EventCounter.getInstance().deleteEventsBefore(context, oldestAllowed);
                        continue;
                    case CLIENT://client
                        // Passes true for CLIENT and false for MONITOR. Every other action,
                        // including CLIENT_AND_MONITOR, falls to uploadAll.
                        UploadEventManager.getInstance().upload(context, true);
                        break;
                    case MONITOR://monitor
                        UploadEventManager.getInstance().upload(context, false);
                        break;
                    default://定时上传
                        UploadEventManager.getInstance().uploadAll(context);
                        break;
                }
                // Hands the finished action back to EventManager, which sets its next timer before
                // the request is marked finished.
                EventManager.getInstance().onAlarmTriggered(uploadRequest.getAction());

                uploadRequest.finish("finished");
            } catch (InterruptedException e) {
                if (running) {
                    return;
                }
            }
        }
    }

}
