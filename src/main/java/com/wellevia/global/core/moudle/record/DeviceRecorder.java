/*
 * Uploads the device's two identifiers as one deviceTokens event, or nothing when the base context
 * is not yet available.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

/**
 * 设备标识埋点
 */
public class DeviceRecorder {

    static final DeviceRecorder INSTANCE = new DeviceRecorder();

    private DeviceRecorder() {
    }

    public void recordDeviceTokens() {
        Context context = BaseInitializer.getContext();
        // Without a context neither identifier can be read, so the event is skipped rather than
        // buffered.
        if (context == null) {
            return;
        }
        RecordManager.getInstance().upload("deviceTokens", RecordManager.params(
                "ndid", GlobalDeviceUtil.getCoreDeviceId(context),
                "udid", GlobalDeviceUtil.getDfgaUdid(context)));
    }
}
