/*
 * Common base for queued events: it holds the context, task id, event key, priority and sync flag,
 * and orders events by priority and then sequence for the PriorityBlockingQueue. A worker calls
 * complete(), which builds an Event through buildEvent() using the subclass's getEventType(),
 * getTaskParam() and buildBody(). It then checks the upload-stop switch for that event type and
 * passes the data to the subclass hook handleEvent2(). EventQueueManager.enqueue() sets the
 * sequence and manager, and finish() later removes the event from that manager.
 */
package com.wellevia.dfga.sdk.event.queue.request.base;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.core.EmulatorStateManager;
import com.wellevia.dfga.sdk.core.ErrorReporter;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoManager;
import com.wellevia.dfga.sdk.core.WriteEventManager;
import com.wellevia.dfga.sdk.core.track.TimeRecorder;
import com.wellevia.dfga.sdk.event.queue.EventQueueManager;
import com.wellevia.dfga.sdk.event.queue.request.ErrorEvent;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppVersionUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报事件基类
 */
public abstract class BaseEvent<T> implements Comparable {
    /**
     * The globally increasing request sequence number.
     */
    private Integer sequence;
    /**
     * Queue of which this request is associated with.
     */
    private EventQueueManager queueManager;
    /**
     * Whether or not this request has been canceled.
     */
    private boolean canceled = false;

    /**
     * Lower values are dispatched first; the default is 2.
     */
    protected int priority = 2;

    /**
     * 0 makes complete() record timing around handling; any other value does not.
     */
    protected int syncFlag = 1;
    /**
     * Context
     */
    protected Context context;
    /**
     * 任务id
     */
    private int taskId;
    /**
     * 埋点事件key
     */
    protected String eventKey;
    /**
     * debug tag
     */
    private Object tag;

    public BaseEvent(Context context, int taskId, String eventKey) {
        this(context, taskId, eventKey, 2);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority) {
        this(context, taskId, eventKey, priority, 1);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority, int syncFlag) {
        // Only the application context is kept, so a shorter-lived context passed in is not held
        // by the queued event.
        this.context = context.getApplicationContext();
        this.taskId = taskId;
        this.eventKey = eventKey;
        this.priority = priority;
        this.syncFlag = syncFlag;
    }

    /**
     * ErrorEvent bypasses validation and reads task info from preferences. Other events are
     * checked by TaskInfoManager. An invalid one is reported with the event key and yields null,
     * which makes buildEvent() return null and complete() skip handleEvent2().
     */
    private TaskInfo getTaskInfo() {
        if (this instanceof ErrorEvent) {
            return PreferencesTools.getTaskInfo(context, taskId);
        }
        TaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo(context, taskId);
        // taskInfo无效时上报错误
        if (!TaskInfoManager.getInstance().isValidTask(taskInfo)) {
            Map<String, String> extras = new HashMap<>();
            extras.put("eventKey", eventKey);
            extras.put("taskInfo", taskInfo.toString());
            ErrorReporter.reportWithParams(context, "invalid TaskInfo", extras);
            return null;
        } else {
            return taskInfo;
        }
    }

    /**
     * Compares this Request to another based on priority.
     *
     * @param other The other Request to compare against.
     * @return a negative value if this Request should be dispatched first, a positive value otherwise.
     */
    public int compareByPriority(BaseEvent<T> other) {
        int left = this.getPriority();
        int right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        Logger.d("tag_request", "compareTo() this: " + this + ", other: " + other);
        // Example: priorities 1 and 2 give -1, so the priority-1 event goes first. Two priority-2
        // events with sequences 5 and 7 give -2, keeping enqueue order.
        return left == right ? this.sequence - other.sequence : left - right;
    }

    /**
     * Set a tag on this request.
     *
     * @return This Request object to allow for chaining.
     */
    public BaseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 获取事件类型
     */
    protected abstract String getEventType();

    /**
     * 获取任务参数
     */
    protected abstract String getTaskParam(int taskType);

    /**
     * Associates this request with the given queue. The request queue will be notified when this
     * request has finished.
     */
    public void setQueueManager(EventQueueManager queueManager) {
        // Set by enqueue() so that finish() can reach the manager.
        this.queueManager = queueManager;
    }

    /**
     * Removes this request from its queue manager.
     */
    public void finish(final String finishReason) {
        // An event that was never enqueued has no manager, so finishing it does nothing.
        if (queueManager != null) {
            queueManager.remove(this);
        }
    }

    /**
     * 设置优先级
     */
    public BaseEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * 构建body Json字符串
     */
    protected abstract String buildBody();

    /**
     * Only Event instances are stored; a failed save is attempted one more time.
     */
    protected void saveEvent(EventData eventData) {
        // 保存事件数据，失败时重试一次
        if (eventData instanceof Event) {
            Logger.d("---BaseEvent---DfgaSDK save event begin:" + eventData);
            if (!EventCounter.getInstance().save(context, (Event) eventData)) {
                Logger.e("DfgaSDK save event error! try again");
                EventCounter.getInstance().save(context, (Event) eventData);
            }
        }
    }

    /**
     * Subclasses may override this; the value is copied into the Event's url.
     */
    protected String getUrl() {
        // 默认地址
        return "default_url";
    }

    /**
     * Set by EventQueueManager.enqueue() before the event enters the queue.
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so the queue must hold only BaseEvent objects.
        return compareByPriority((BaseEvent<T>) other);
    }

    /**
     * Returns the built data even when handling is skipped. An empty event key yields null data,
     * but the begin-record step and the stop checks still run.
     */
    public EventData complete() {
        Logger.d("tag_request", "completeEvent() this: " + this);
        EventData eventData = null;
        if (!TextUtils.isEmpty(eventKey)) {
            eventData = buildEvent();
        }
        // 同步事件开始记录
        if (syncFlag == 0) {
            TimeRecorder.beginRecord(context);
        }
        // Type "1" is gated by the client-stop switch and type "2" by the monitor-stop switch;
        // other types, such as null, are never gated. When the switch is stopped, the data is
        // returned without calling handleEvent2().
        if ("1".equals(getEventType())) {
            if (UploadIntervalManager.getInstance().isClientStopped(context)) {
                return eventData;
            }
        } else if ("2".equals(getEventType())) {
            if (UploadIntervalManager.getInstance().isMonitorStopped(context)) {
                return eventData;
            }
        }

        if (eventData != null) {
            handleEvent2(eventData);
        }
        // 同步事件结束记录
        if (syncFlag == 0) {
            TimeRecorder.endRecord(context);
        }
        return eventData;
    }

    protected EventData buildEvent() {
        TaskInfo taskInfo = getTaskInfo();

        if (taskInfo == null) {
            Logger.e("invalid taskInfo " + taskId + " eventKey = " + eventKey);
            return null;
        }

        int taskType = taskInfo.getType();
        int versionCode = taskInfo.getVersion();
        String channel = taskInfo.getChannel();
        String token = DeviceInfoUtils.getDeviceToken(context);
        String timestamp = String.valueOf(System.currentTimeMillis());

        // 生成签名
        String code = taskId + taskType + eventKey + timestamp + "YOUR_SIGN_KEY";
        String sign = HashUtils.hash(code);
        String method = getEventType();
        String version = String.valueOf(versionCode);
        String taskParam = getTaskParam(taskType);
        String versionCode2 = AppVersionUtils.getAppVersionKey(context);
        int oneAppId = PreferencesTools.getOneAppId(context);
        String udid = WriteEventManager.getInstance().getWriteEvent2(context);

        // Fields with no source are filled with the literal string NULL, as appKey and code are.
        // tid falls back to the app version name when the task channel is empty.
        Event event = new Event()
                .setAid(String.valueOf(taskType))
                .setAppKey("NULL")
                .setVersion(version)
                .setEventKey(eventKey)
                .setBody(buildBody())
                .setCode("NULL")
                .setTaskParam(taskParam)
                .setDeviceToken(token)
                .setSnid(String.valueOf(taskId))
                .setTid(TextUtils.isEmpty(channel) ? AppVersionUtils.getVersionName(context) : channel)
                .setTimestamp(timestamp)
                .setSign(sign)
                .setMethod(method)
                .setVersionCode(versionCode2)
                .setDeviceUuid(udid)
                .setUrl(getUrl())
                .setPriority(priority)
                .setSyncFlag(String.valueOf(syncFlag))
                .setOneCid(PreferencesTools.getOneCid(context))
                .setOneEid(PreferencesTools.getOneEid(context));

        // oneAppId and oneMediaId are set only when positive and are otherwise left unset, while
        // an empty platform becomes NULL.
        if (oneAppId > 0) {
            event.setOneAppId(String.valueOf(oneAppId));
        }
        String onePlatform = PreferencesTools.getOnePlatform(context);
        event.setOnePlatform(StringUtils.isEmpty(onePlatform) ? "NULL" : onePlatform);

        int oneMediaId = PreferencesTools.getOneMediaId(context);
        if (oneMediaId > 0) {
            String oneMediaIdStr = String.valueOf(oneMediaId);
            event.setOneMediaId(oneMediaIdStr);
        }

        // eventKey is non-null here because complete() only builds when the key is non-empty. On
        // exit, the stored emulator name is attached and then reset to NULL, so later events stop
        // carrying it.
        if (eventKey.equals("exitScenarioPerformance")) {
            event.setEmulatorName(EmulatorStateManager.getInstance().getEmulatorName());
            EmulatorStateManager.getInstance().setEmulatorName("NULL");
        } else {
            // enterScenarioPerformance 从body中获得emulatorName, 并从body中去除
            if (eventKey.equals("enterScenarioPerformance")) {
                // The body is rebuilt and parsed as a string map; the scene value is kept in
                // EmulatorStateManager and removed from the body that is sent.
                Map<String, String> bodyMap = JsonUtils.fromJsonToken(buildBody(), new TypeToken<Map<String, String>>() {
                });
                if (bodyMap != null) {
                    if (bodyMap.containsKey("scene")) {
                        String emulatorName = bodyMap.get("scene");
                        EmulatorStateManager.getInstance().setEmulatorName(emulatorName);
                        // 从body中移除scene
                        bodyMap.remove("scene");
                        event.setBody(JsonUtils.mapToJsonString(bodyMap));
                    }
                }
            }
            // Every non-exit event, including the enter event just processed, carries the
            // currently stored name.
            event.setEmulatorName(EmulatorStateManager.getInstance().getEmulatorName());
        }

        return event;
    }


    /**
     * Subclass hook that consumes built data; it is called only when the data is non-null and the
     * type's stop switch is off.
     */
    protected abstract void handleEvent2(EventData eventData);

    /**
     * 获取事件的优先级
     */
    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        // Used in the debug logs of compareByPriority() and complete().
        return "BaseEvent{" +
                ", mTaskId=" + taskId +
                ", mEventKey='" + eventKey + '\'' +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + queueManager +
                ", mCanceled=" + canceled +
                ", mPriority=" + priority +
                '}';
    }
}
