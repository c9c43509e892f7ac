/*
 * Singleton entry point that turns reporting calls into event objects and hands them to one
 * EventQueueManager, whose two workers start when the instance is first created. Each report
 * method only fills a builder or constructor and calls submit(), so callers return at once while
 * the real work runs later on a worker thread. The priority and sync flag set here decide dispatch
 * order and whether handling is timed.
 */
package com.wellevia.dfga.sdk.event.queue;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.DeviceParamProvider;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.event.queue.request.DeviceDataEvent;
import com.wellevia.dfga.sdk.event.queue.request.ErrorEvent;
import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;
import com.wellevia.dfga.sdk.request.net.NetCorrectRequest;
import com.wellevia.dfga.sdk.request.net.NetErrorDetailRequest;
import com.wellevia.dfga.sdk.request.net.NetErrorRequest;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * 埋点生产者
 */
public class EventReporter {

    /**
     * Created and started once, in the private constructor, the first time getInstance() runs.
     */
    private final EventQueueManager queueManager;

    private EventReporter() {
        queueManager = new EventQueueManager();
        queueManager.start();
    }

    /**
     * The holder class is loaded only on first access, so the class loader creates the instance
     * lazily and exactly once.
     */
    public static EventReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Device base data goes out under the task id stored in preferences, with priority 2 and flag
     * 1, so it is not wrapped in time recording.
     */
    public void reportDeviceBaseData(Context context) {
        int taskId = PreferencesTools.getTaskId(context);
        submit(new DeviceDataEvent.DeviceDataEventBuilder()
                .setContext(context)
                .setTaskId(taskId)
                .setEventKey("deviceBaseData")
                .setParams(DeviceParamProvider.getInstance().getDeviceParams(context))
                .setPriority(2)
                .setFlag(1)
                .build()
                .setTag("tag_request"));
    }

    /**
     * flag becomes the event's sync flag: 0 makes complete() wrap handling in TimeRecorder begin
     * and end calls.
     */
    public void reportCustomEvent(Context context, int taskId, String eventKey, Map<String, String> params, int priority, int flag) {
        submit(new DeviceDataEvent.DeviceDataEventBuilder()
                .setContext(context)
                .setTaskId(taskId)
                .setEventKey(eventKey)
                .setParams(params)
                .setPriority(priority)
                .setFlag(flag)
                .build()
                .setTag("tag_request"));
    }

    public void reportEvent(Context context, int taskId, String eventKey, Map<String, String> params, int priority) {
        // Flag is fixed at 0 here, so every event sent this way is timed.
        reportCustomEvent(context, taskId, eventKey, params, priority, 0);
    }

    /**
     * Each argument goes in order to a NetErrorRequest builder setter; code goes to setTimeout and
     * ipAddress to setIpList.
     */
    public void reportTimedEvent(Context context, String netType, int requestType, String url, String ipAddress, String origin, int code) {
        submit(new NetErrorRequest.Builder()
                .setContext(context)
                .setNetworkType(netType)
                .setRequestType(requestType)
                .setBaseUrl(url)
                .setIpList(ipAddress)
                .setHostOrigin(origin)
                .setTimeout(code)
                .build()
                .setTag("tag_request"));
    }

    public void reportErrorEvent(Context context, int taskId, String errorType, String jsonString, Map<String, String> hint) {
        // An empty error type throws in debug mode, but in release it is only logged, and the
        // event is still built and submitted.
        if (TextUtils.isEmpty(errorType)) {
            if (Logger.isDebugMode()) {
                throw new NullPointerException("error code can't be null!!!");
            } else {
                Logger.e("error code can't be null!!!");
            }
        }
        BaseEvent event = new ErrorEvent(context, taskId, errorType, jsonString, hint);
        // Type "2004" gets priority 1. Against the default 2, compareByPriority returns 1 - 2 =
        // -1, so this event is taken from the queue first.
        if (!TextUtils.isEmpty(errorType) && errorType.equals(String.valueOf(2004))) {
            event.setPriority(1);
        }
        submit(event.setTag("tag_request"));
    }

    public void reportBusinessEvent(Context context, int statusCode, String scenarioCode, String eventCode, int requestType, Map<String, String> extraParams, int taskId) {
        // Arguments map onto builder setters by position, not by name: statusCode goes to
        // setTimeout, requestType to setDelay and taskId to setRequestType.
        submit(new NetCorrectRequest.Builder()
                .setContext(context)
                .setTimeout(statusCode)
                .setUrl(scenarioCode)
                .setResultCode(eventCode)
                .setDelay(requestType)
                .setHeaders(extraParams)
                .setRequestType(taskId)
                .build()
                .setTag("tag_request"));
    }

    public void reportDetailedEvent(Context context, int statusCode, String scenarioCode, String eventCode, String paramKey, String paramValue, String extraParams, Map<String, String> statusLabel, int requestType) {
        // Same positional mapping: paramKey, paramValue and extraParams fill the error code, label
        // and value setters.
        submit(new NetErrorDetailRequest.Builder()
                .setContext(context)
                .setTimeout(statusCode)
                .setUrl(scenarioCode)
                .setResultCode(eventCode)
                .setErrorCode(paramKey)
                .setErrorLabel(paramValue)
                .setErrorValue(extraParams)
                .setHeaders(statusLabel)
                .setRequestType(requestType)
                .build()
                .setTag("tag_request"));
    }

    public void submit(BaseEvent event) {
        queueManager.enqueue(event);
    }

    private static class SingletonHolder {
        private static final EventReporter instance = new EventReporter();
    }

}
