/*
 * Chain link for event type "1", the head of the chain built by UploadEventManager. Each batch is
 * sent with uploadEventsWithCount unless the client is stopped or UploadFailureCounter has reached
 * its limit. On success it deletes the batch, saves how many events had status "0" and resets the
 * failure counter. On failure it only increments the counter. Batch size comes from the client
 * batch setting.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ApiResponse;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.core.stats.UploadFailureCounter;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

final class RcUploader extends BaseUploader {

    RcUploader(BaseUploader next) {
        super(next);
    }

    @Override
    protected long countEvents() {
        return countEventsByType("1");
    }

    @Override
    public void dispatch(Context context, String type) {
        if ("1".equals(type)) {
            upload(context);
        } else {
            super.dispatch(context, type);
        }
    }

    @Override
    protected void uploadPiece(DeviceInfo deviceInfo, long piece) {
        List<Event> events = queryEvents(piece, "1");

        boolean stopRcByServerConfig = UploadIntervalManager.getInstance().isClientStopped(context);
        boolean isReachedUploadFailedTimes = UploadFailureCounter.hasReachedLimit();
        Logger.d("ZRL->eventSize = " + ((events == null) ? "event is empty" : events.size())
                + ", ifReachedUploadFailedTimes:" + isReachedUploadFailedTimes);

        // Checked after queryEvents, so the batch is still read from storage even when nothing is
        // sent.
        if (isReachedUploadFailedTimes) {
            return;
        }

        if (events != null && events.size() > 0 && !stopRcByServerConfig) {
            ApiResponse response = EventUploader.uploadEventsWithCount(context, events);
            onUploadResult(response, events);
        }
    }

    /**
     * The failure counter is reset only on success and incremented only on failure, so consecutive
     * failed batches accumulate toward the limit.
     */
    protected void onUploadResult(ApiResponse response, List<Event> events) {
        boolean succeed = response != null && response.getCode() == 0;
        if (succeed) {
            deleteEvents(events);
            countFailed(events);
            UploadFailureCounter.reset();
            Logger.d("upload rc event succeed.");
        } else {
            UploadFailureCounter.increment();
            Logger.e("upload rc event failed.");
        }
    }

    void deleteEvents(List<Event> events) {
        boolean status = EventCounter.getInstance().removeEvents(context, events);
        Logger.d("delete result: " + status);
        if (!status) {
            //删除不成功时，再次删除一次
            EventCounter.getInstance().removeEvents(context, events);
        }
    }

    /**
     * Counts events whose status string is "0" and saves that number. For example, statuses
     * "0","1","0" save 2.
     */
    private void countFailed(List<Event> events) {
        int size = events.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Event event = events.get(i);
            if (event.getStatus().equals(String.valueOf(0))) {
                count++;
            }
        }
        DeviceInfoUtils.saveFailedCount(context, count);
    }

    @Override
    protected int getPieceSize() {
        return UploadIntervalManager.getInstance().getClientBatchSize(this.context);
    }
}
