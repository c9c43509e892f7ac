/*
 * Builds a one-time JSON snapshot of device and app properties and caches it in a process-wide
 * singleton. The first call with a non-null context builds the object. Every later call returns
 * that same instance, whatever channel and media ids it passes. A null context returns null and
 * builds nothing.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.web.utils.DeviceUtils2;
import com.wellevia.global.core.web.utils.MemoryUtils;
import com.wellevia.global.core.web.utils.NdidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private JSONObject info;

    /**
     * The holder class is loaded on first use of getInstance, so the instance is created lazily,
     * and the JVM's class initialization creates it once.
     */
    private static class DeviceInfoHolder {
        private static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return DeviceInfoHolder.INSTANCE;
    }

    public JSONObject getDeviceInfo(Context context, String channelId, String mediaId) {
        if (context == null) {
            return null;
        }

        // The ids from the first call that has a context decide the cached values, and the same
        // mutable JSONObject is handed to every caller.
        if (info == null) {
            info = buildDeviceInfo(context, channelId, mediaId);
        }

        return info;
    }

    private JSONObject buildDeviceInfo(Context context, String channelId, String mediaId) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceLanguage", DeviceUtils2.getDeviceLanguage());
            deviceInfo.put("net", DeviceUtils2.getNetType(context));
            deviceInfo.put("totalMemory", MemoryUtils.getTotalMemory(context));
            deviceInfo.put("memory", MemoryUtils.getMemory(context));
            deviceInfo.put("simOperatorCode", DeviceUtils2.getSimOperatorCode(context));
            deviceInfo.put("appVersion", DeviceUtils2.getAppVersion(context));
            deviceInfo.put("deviceModel", Build.MODEL);
            deviceInfo.put("deviceTimeZone", DeviceUtils2.getTimeZone());
            deviceInfo.put("iosIdfa", "");
            deviceInfo.put("osType", "2");
            deviceInfo.put("packageName", context.getPackageName());
            deviceInfo.put("phoneSystemVersion", Build.VERSION.RELEASE);
            deviceInfo.put("sdkVersion", "2.78.0");
            deviceInfo.put("ndid", NdidUtils.getNdid(context));

            // An empty or null id falls back to Constant.getPayTypeFlag for channelId and to
            // Constant.getChannelId for mediaId.
            deviceInfo.put("channelId", TextUtils.isEmpty(channelId) ? Constant.getPayTypeFlag(context) : channelId);
            deviceInfo.put("mediaId", TextUtils.isEmpty(mediaId) ? Constant.getChannelId(context) : mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception from any helper ends the filling early; the keys put so far are returned
        // and, through getDeviceInfo, cached.
        return deviceInfo;
    }
}
