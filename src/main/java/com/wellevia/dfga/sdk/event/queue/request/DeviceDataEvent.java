/*
 * Event of type "1" whose body is its parameter map serialized as JSON. The constructor adds the
 * device's miit error code to the map unless the key is "getemn". Handling records the ids of
 * non-uploadable events in LocalEventStore, then saves every event through saveEvent(). Instances
 * are created only through the builder.
 */
package com.wellevia.dfga.sdk.event.queue.request;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.core.track.EventTypeChecker;
import com.wellevia.dfga.sdk.core.track.LocalEventStore;
import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备信息事件
 */
public final class DeviceDataEvent extends BaseEvent {
    private Map<String, String> params;

    private DeviceDataEvent(DeviceDataEventBuilder builder) {
        super(builder.context, builder.taskId, builder.eventKey, builder.priority, builder.flag);
        // A caller-supplied map is used as is, so the miitErrorCode put below also lands in the
        // caller's map.
        params = builder.params != null ? builder.params : new HashMap<String, String>();
        if (!"getemn".equals(builder.eventKey)) {
            params.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected String getEventType() {
        return "1";
    }

    @Override
    protected String getTaskParam(int taskType) {
        return null;
    }

    @Override
    protected void handleEvent2(EventData eventData) {
        if (!EventTypeChecker.isUploadable(eventData)) {
            // Non-uploadable events are remembered by id; both kinds still reach saveEvent().
            LocalEventStore.save(context, eventData.getEventId());
        }
        saveEvent(eventData);
    }

    @Override
    protected String buildBody() {
        // BaseEvent.buildEvent() calls this, twice for the enter-scenario key, so the current map
        // is serialized on each call.
        return JsonUtils.mapToJsonString(params);
    }

    public static class DeviceDataEventBuilder {
        private Context context;
        private int taskId;
        private String eventKey;
        private Map<String, String> params;
        /**
         * Left unset, priority stays 0, which sorts ahead of both 1 and 2 in the queue; flag
         * defaults to 1, meaning untimed.
         */
        private int priority;
        private int flag = 1;

        public DeviceDataEventBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public DeviceDataEventBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceDataEventBuilder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public DeviceDataEventBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public DeviceDataEvent build() {
            return new DeviceDataEvent(this);
        }

        public DeviceDataEventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DeviceDataEventBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }
    }

}
