/*
 * Base of a chain of uploaders for stored events. dispatch walks the chain until a subclass claims
 * the event type, and upload then sends that type in batches. Subclasses supply the event count
 * and the per-batch upload, and may override the batch size. The context is captured on the first
 * upload call and kept for later calls.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

abstract class BaseUploader {

    protected Context context;
    /**
     * Next link in the chain; null marks the tail.
     */
    private BaseUploader next;

    BaseUploader(BaseUploader next) {
        this.next = next;
    }

    abstract protected long countEvents();

    long countEventsByType(String type) {
        return EventCounter.getInstance().getEventCount(context, type);
    }

    List<Event> queryEvents(long limit, String type) {
        return EventCounter.getInstance().getEvents(context, Long.valueOf(limit), type);
    }

    /**
     * Returns the ceiling of eventSize/piece, at least 1, capped at times. For example, 25 events
     * with piece 10 gives 3, 0 events gives 1, and 250 events with cap 10 gives 10.
     */
    private long calcTimes(long eventSize, int piece, int times) {
        long timesTemp = eventSize / piece;
        if (eventSize % piece != 0) {
            timesTemp += 1;
        }
        if (timesTemp == 0) {
            timesTemp += 1;
        }
        Logger.d("upload event times = " + timesTemp);
        if (timesTemp > times) {
            timesTemp = times;
        }
        return timesTemp;
    }

    /**
     * Runs at most 10 batches per call, each with the same DeviceInfo. Even with zero stored
     * events, one batch query still runs.
     */
    void upload(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        int piece = getPieceSize();
        long times = calcTimes(countEvents(), piece, 10);

        Logger.e("piece = " + piece + ", times = " + times);
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(this.context);
        while (times > 0) {
            uploadPiece(deviceInfo, piece);
            times--;
        }
    }

    abstract protected void uploadPiece(DeviceInfo deviceInfo, long piece);

    /**
     * Default for a type this link does not claim: pass it to next, or log it at the tail.
     */
    public void dispatch(Context context, String type) {
        if (next != null) {
            next.dispatch(context, type);
        } else {
            Logger.e("the type is %s which is invalid.", type);
        }
    }

    protected int getPieceSize() {
        return UploadIntervalManager.getInstance().getMonitorBatchSize(this.context);
    }
}
