/*
 * Delays actions through a Handler on the main looper. When a delay ends, the action is wrapped in
 * an EventRequest tagged "tag_request" and passed to EventManager's queue, so scheduling happens
 * on the main thread while the work itself runs on the processor thread.
 */
package com.wellevia.dfga.sdk.event.schedule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.event.schedule.request.EventRequest;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * <pre>
 *     desc   : 事件调度
 * </pre>
 */
public class EventScheduler {

    private static Set<CleanupReason> pendingActions = new HashSet<>(5);

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Logger.d("handleMessage() action: " + msg.obj);

            // Messages whose obj is not a CleanupReason are ignored.
            if (msg.obj != null && msg.obj instanceof CleanupReason) {
                CleanupReason action = (CleanupReason) msg.obj;
                EventRequest request = new EventRequest<>(action);
                request.setTag("tag_request");
                EventManager.getInstance().enqueueRequest2(request);
            }
        }
    };

    public static synchronized void scheduleAction(CleanupReason action, long delayInMilliseconds) {
        pendingActions.add(action);
        // The message's what is the action's ordinal. Nothing here removes earlier messages, so
        // several messages for the same action can be pending at once.
        Message msg = handler.obtainMessage(action.ordinal());
        msg.obj = action;
        handler.sendMessageDelayed(msg, delayInMilliseconds);
    }

}
