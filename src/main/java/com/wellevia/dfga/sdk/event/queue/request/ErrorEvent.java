/*
 * Error report that is sent straight to UploadEventManager rather than stored. The constructor
 * adds the miit error code and a description of current tasks to the hint map. When the worker
 * calls complete(), handleEvent2() wraps a device-info map and an event map into one JSON payload;
 * the event map is built from the Event fields, the message and the hints. Its event type is null,
 * so complete() applies neither upload-stop check, and BaseEvent reads its task info straight from
 * preferences without validation.
 */
package com.wellevia.dfga.sdk.event.queue.request;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoManager;
import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.AppVersionUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 发送错误信息相关事件请求
 */
public final class ErrorEvent extends BaseEvent {

    private String msg;
    private Map<String, String> hints;

    public ErrorEvent(Context context, int taskId, String code, String message, Map<String, String> hintMap) {
        // The three-argument base constructor gives priority 2 and sync flag 1.
        super(context, taskId, code);
        msg = message;
        // A null map is replaced; otherwise the caller's map is modified in place.
        if (hintMap == null) {
            hintMap = new HashMap<String, String>();
        }
        hints = hintMap;
        hintMap.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(context));
        String task = TaskInfoManager.getInstance().describeTasks();
        hints.put("taskInfo", task);
    }

    /**
     * Returns an empty map unless the data is an Event; code carries the event name.
     */
    private Map<String, Object> buildEnvet(EventData eventData) {
        Map<String, Object> eventMap = new HashMap<>();
        if (eventData instanceof Event) {
            Event e = (Event) eventData;
            eventMap.put("aid", e.getAid());
            eventMap.put("chn", e.getChannel());
            eventMap.put("code", e.getEventName());
            eventMap.put("hint", hints);
            eventMap.put("msg", msg);
            eventMap.put("snid", e.getSnid());
            eventMap.put("tid", e.getTid());
            eventMap.put("ts", e.getTs());
            eventMap.put("tvn", e.getTvn());
            eventMap.put("vc", AppVersionUtils.getAppVersionKey(context));

            String oaid = e.getOaid();
            // oaid is included only when non-empty, so the key may be absent.
            if (!StringUtils.isEmpty(oaid)) {
                eventMap.put("oaid", String.valueOf(oaid));
            }

        }
        return eventMap;
    }

    private Map<String, String> getDeviceInfo() {
        Map<String, String> deviceInfoMap = new HashMap<>();

        deviceInfoMap.put("dmd", DeviceInfoUtils.getModel());
        deviceInfoMap.put("dss", DeviceInfoUtils.getOsVersion());
        deviceInfoMap.put("dtp", DeviceInfoUtils.getManufacturer());
        // jb is always sent as the literal string NULL.
        deviceInfoMap.put("jb", "NULL");
        deviceInfoMap.put("os", DeviceInfoUtils.getSdkVersion());
        deviceInfoMap.put("pn", context.getPackageName());
        deviceInfoMap.put("sdk", "2.26.1");
        deviceInfoMap.put("udid", DeviceInfoUtils.getDfgaUdid(context, PreferencesTools.getAdId(context), PreferencesTools.getAfId(context)));
        deviceInfoMap.put("lag", Locale.getDefault().toString());

        return deviceInfoMap;
    }

    @Override
    protected String getEventType() {
        return null;
    }

    @Override
    protected String getTaskParam(int type) {
        return null;
    }

    @Override
    protected void handleEvent2(EventData eventData) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("device", getDeviceInfo());
        resultMap.put("event", buildEnvet(eventData));

        UploadEventManager.getInstance().reportEvent(context, JsonUtils.toJson3(resultMap));
    }

    @Override
    protected String buildBody() {
        // No body: the payload travels in the hints and message instead, so the Event body is set
        // to null.
        return null;
    }

}
