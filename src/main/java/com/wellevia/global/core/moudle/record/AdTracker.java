/*
 * Buffers game ad events until ready is set, then passes each one straight to AdManager. flush
 * replays the buffered events in their original order and empties the buffer.
 */
package com.wellevia.global.core.moudle.record;

import com.wellevia.global.ad.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏的广告事件（trackEventAD）。广告追踪建立前的事件先缓存，flush 时补发。
 */
public class AdTracker {

    static final AdTracker INSTANCE = new AdTracker();

    /**
     * Parallel lists: index i of names matches index i of params.
     */
    private final List<String> pendingNames = new ArrayList<>();
    private final List<HashMap<String, Object>> pendingParams = new ArrayList<>();
    private boolean ready;

    private AdTracker() {
    }

    public synchronized void trackAdEvent(String eventName, HashMap<String, Object> eventParams) {
        if (!ready) {
            pendingNames.add(eventName);
            pendingParams.add(eventParams);
            return;
        }
        AdManager.getInstance().trackEvent(eventName, eventParams);
    }

    /**
     * Setting ready does not replay the buffer, so flush must still be called afterwards.
     */
    synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized void flush() {
        // Before ready is set, the buffer is left untouched so no event is lost.
        if (!ready) {
            return;
        }
        for (int i = 0; i < pendingNames.size(); i++) {
            AdManager.getInstance().trackEvent(pendingNames.get(i), pendingParams.get(i));
        }
        pendingNames.clear();
        pendingParams.clear();
    }
}
