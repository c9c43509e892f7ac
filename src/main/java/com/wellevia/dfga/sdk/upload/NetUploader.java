/*
 * Chain link for event type "2". Each batch is queried from storage and sent with
 * EventUploader.uploadEventList, unless UploadIntervalManager reports the monitor stopped. The
 * batch is deleted after a response with code 0. Batch size comes from BaseUploader's monitor
 * setting.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ApiResponse;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

final class NetUploader extends BaseUploader {

    NetUploader(BaseUploader next) {
        super(next);
    }

    @Override
    protected long countEvents() {
        long count = countEventsByType("2");
        Logger.d("eventSize = " + count);
        return count;
    }

    @Override
    public void dispatch(Context context, String type) {
        if ("2".equals(type)) {
            upload(context);
        } else {
            super.dispatch(context, type);
        }
    }

    @Override
    protected void uploadPiece(DeviceInfo deviceInfo, long piece) {
        List<Event> events = queryEvents(piece, "2");

        boolean monitorStopped = UploadIntervalManager.getInstance().isMonitorStopped(this.context);
        Logger.d("logx ZRL->eventSize = " + ((events == null) ? "event is empty" : events.size()));

        // An empty batch or a stopped monitor sends nothing, but upload still runs its remaining
        // iterations.
        if (events != null && events.size() > 0 && !monitorStopped) {
            ApiResponse response = EventUploader.uploadEventList(context, events);
            onUploadResult(response, events);
        }
    }

    protected void onUploadResult(ApiResponse response, List<Event> events) {
        // A null response counts as a failure, and the events stay stored for a later attempt.
        boolean succeed = response != null && response.getCode() == 0;
        if (succeed) {
            deleteEvents(events);
            Logger.d("upload net event succeed.");
        } else {
            Logger.e("upload net event failed.");
        }
    }

    /**
     * Retries once when removal returns false; the second result is not checked.
     */
    void deleteEvents(List<Event> events) {
        boolean status = EventCounter.getInstance().removeEvents(context, events);
        Logger.d("delete result: " + status);
        if (!status) {
            //删除不成功时，再次删除一次
            EventCounter.getInstance().removeEvents(context, events);
        }
    }
}
