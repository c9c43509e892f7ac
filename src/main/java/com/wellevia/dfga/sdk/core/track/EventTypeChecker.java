/*
 * Decides whether an event may still be uploaded today by turning its name and the stored task id
 * into a DailyCounter key and returning DailyCounter's answer for it.
 */
package com.wellevia.dfga.sdk.core.track;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.utils.AppContextProvider;
import com.wellevia.dfga.sdk.utils.DailyCounter;

/**
 * 每个事件每天的上报次数限制（见 DailyCounter）
 */
public class EventTypeChecker {

    public static boolean isUploadable(EventData eventData) {
        Context context = AppContextProvider.getContext();
        // With no event or no application context, no counting happens and the event is allowed.
        if (eventData == null || context == null) {
            return true;
        }
        String key = DailyCounter.buildKey(eventData.getEventName(), PreferencesTools.getTaskId(context));
        // The check itself increments the count, so calling this twice for one event counts it
        // twice.
        return DailyCounter.getInstance(context).incrementAndCheck(key);
    }
}
