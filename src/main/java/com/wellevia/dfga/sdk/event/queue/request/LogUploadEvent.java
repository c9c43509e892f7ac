/*
 * Abstract base for log events of type "2", which complete() skips while monitoring is stopped;
 * subclasses still supply getTaskParam(). The body is the parameter map as JSON. Handling does
 * nothing when one-stop reporting is set in preferences or when the event isn't uploadable.
 * Uploadable events named NetCorrect are saved locally, and all others are uploaded at once.
 */
package com.wellevia.dfga.sdk.event.queue.request;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.track.EventTypeChecker;
import com.wellevia.dfga.sdk.event.queue.request.base.BaseEvent;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * 日志上报请求
 */
public abstract class LogUploadEvent extends BaseEvent {

    private Map<String, String> params;

    public LogUploadEvent(Context context, int taskId, String eventKey, Map<String, String> params, int priority) {
        super(context, taskId, eventKey, priority);
        this.params = params;
    }

    @Override
    protected String getEventType() {
        return "2";
    }

    @Override
    protected void handleEvent2(EventData eventData) {
        if (PreferencesTools.isOneStopReporting(context)) {
            Logger.e("handleEvent() uploading logx was banned!!!");
            return;
        }
        // Events failing this check are dropped without being stored.
        if (EventTypeChecker.isUploadable(eventData)) {
            if (TextUtils.equals(eventData.getEventName(), "NetCorrect")) {
                saveEvent(eventData);
            } else {
                UploadEventManager.getInstance().reportEvent(context, eventData);
            }
        }
    }

    @Override
    protected String buildBody() {
        return JsonUtils.mapToJsonString(params);
    }
}
