/*
 * Schedules the SDK's upload and cleanup actions and feeds them to a background queue. The
 * singleton's constructor builds a RequestManager and starts its processor thread. init stores the
 * first action and schedules it through EventScheduler after two seconds. When that delay ends,
 * EventScheduler hands the action back through enqueueRequest2. A processor thread then runs it
 * and calls onAlarmTriggered, which either starts the first timer chain or reschedules the action
 * that just ran, so each action keeps itself repeating.
 */
package com.wellevia.dfga.sdk.event.schedule;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.event.schedule.request.EventRequest;
import com.wellevia.dfga.sdk.utils.AppContextProvider;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 上传事件的调度管理
 * </pre>
 */
public class EventManager {

    /**
     * Static count of handled triggers. It only moves from 0 to 1, so startAlarm runs for the
     * first trigger only and every later trigger goes to scheduleAlarm.
     */
    private static int alarmCount = 0;
    private Context context;
    private boolean initialized = false;
    /**
     * Set by the first init call that succeeds; startAlarm reads it to decide which chains to
     * start.
     */
    private CleanupReason action;
    private RequestManager requestManager;

    private EventManager() {
        this.requestManager = new RequestManager();
        // Processors start once, when the holder class first builds the instance.
        requestManager.startProcessors(AppContextProvider.getContext());
    }


    public static EventManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final EventManager instance = new EventManager();
    }

    private void startAlarm() {
        Logger.d("startAlarm action:" + action + ", upload service interval = " + 5000);
        // CLIENT_OR_MONITOR splits into two independent CLIENT and MONITOR chains, which are later
        // rescheduled on their own intervals. Any other value starts no chain.
        if (action == CleanupReason.CLIENT_OR_MONITOR) {
            EventScheduler.scheduleAction(CleanupReason.CLIENT, 5000);
            EventScheduler.scheduleAction(CleanupReason.MONITOR, 5000);
        } else if (action == CleanupReason.CLIENT) {
            EventScheduler.scheduleAction(CleanupReason.CLIENT, 5000);
        } else if (action == CleanupReason.MONITOR) {
            EventScheduler.scheduleAction(CleanupReason.MONITOR, 5000);
        } else if (action == CleanupReason.CLIENT_AND_MONITOR) {
            EventScheduler.scheduleAction(CleanupReason.CLIENT_AND_MONITOR, 5000);
        }
    }

    private void scheduleAlarm(CleanupReason action) {
        int intervalInSeconds = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // CLIENT_AND_MONITOR shares the client interval. Any other action keeps 0 and is not
        // rescheduled, which ends its chain.
        switch (action) {
            case CLIENT_AND_MONITOR:
            case CLIENT:
                intervalInSeconds = UploadIntervalManager.getInstance().getClientInterval(context);
                break;
            case MONITOR:
                intervalInSeconds = UploadIntervalManager.getInstance().getMonitorInterval(context);
                break;
            default:
                break;
        }

        // The interval is in seconds, so 60 becomes 60000 ms. A value of 0 or less stops the
        // chain, as does running on an SDK level below KITKAT.
        if ((intervalInSeconds > 0)) {
            EventScheduler.scheduleAction(action, TimeUnit.SECONDS.toMillis(intervalInSeconds));
            Logger.d("action:" + action + ", upload service interval = " + TimeUnit.SECONDS.toMillis(intervalInSeconds));
        }
    }

    public synchronized void init(Context context, CleanupReason action) {
        this.context = context;
        Logger.d("isInit = " + initialized + ", currentTime = " + DeviceInfoUtils.getCurrentDateTime() + ", type = " + action);
        // Only the first call with a non-null action schedules anything. Every call still replaces
        // context, which scheduleAlarm uses to read the intervals.
        if (!initialized && action != null) {
            this.initialized = true;
            this.action = action;
            EventScheduler.scheduleAction(action, 2 * 1000);
        }
    }


    /**
     * 每次进行上传请求时都将请求加入队列
     */
    public void enqueueRequest2(EventRequest request) {
        Logger.d("enqueueRequest() request:" + request);

        requestManager.addRequest(request);
    }


    /**
     * 定时任务，定时通知
     */
    public void onAlarmTriggered(CleanupReason action) {
        if (alarmCount == 0) {
            startAlarm();
            alarmCount++;
        } else {
            scheduleAlarm(action);
        }
    }
}
