/*
 * Builds one JSON object describing the device, app and channel, and keeps it for the life of the
 * process. The first getDeviceInfo call with a non-null context fills the cache, and every later
 * call returns that same object.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.EnvironmentUtils;
import com.wellevia.activity.utils.SdkInfoReflector;

import org.json.JSONException;
import org.json.JSONObject;

/**
*  设备信息管理
*/
public class DeviceInfoManager {

    /**
     * Cached result; null until the first getDeviceInfo call with a context.
     */
    private JSONObject deviceInfo;

    /**
     * The holder class is loaded only on first access to INSTANCE, and class initialization makes
     * that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    private DeviceInfoManager() {

    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManager.InstanceHolder.INSTANCE;
    }

    /**
     * Any exception stops filling and returns the object with only the keys put before the
     * failure. iosIdfa, osType and sdkVersion are fixed values.
     */
    private JSONObject buildDeviceInfo(Context context, String channelId, String subChannelId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceLanguage", EnvironmentUtils.getLocale());
            jsonObject.put("net", EnvironmentUtils.getNetworkType(context));
            jsonObject.put("totalMemory", DeviceInfoUtils.getTotalMemoryText(context));
            jsonObject.put("memory", DeviceInfoUtils.getAvailableMemoryText(context));
            jsonObject.put("simOperatorCode", EnvironmentUtils.getSimOperator(context));
            jsonObject.put("appVersion", EnvironmentUtils.getVersionName(context));
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("deviceTimeZone", EnvironmentUtils.getTimezoneOffset());
            jsonObject.put("iosIdfa", "");
            jsonObject.put("osType", "2");
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("phoneSystemVersion", Build.VERSION.RELEASE);
            jsonObject.put("sdkVersion", "1.17.0");
            jsonObject.put("ndid", DeviceUtils2.getNdid(context));
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the reflected
            // channel id; mediaId does the same with the sub-channel id.
            jsonObject.put("channelId", TextUtils.isEmpty(channelId) ? SdkInfoReflector.getChannelId() : channelId);
            jsonObject.put("mediaId", TextUtils.isEmpty(subChannelId) ? SdkInfoReflector.getSubchannelId() : subChannelId);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null context returns null without caching.
     */
    public JSONObject getDeviceInfo(Context context, String channelId, String subChannelId) {
        if (context == null) {
            return null;
        }

        // Channel arguments count only on the first successful call; later calls ignore them and
        // return the cached object.
        if (deviceInfo == null) {
            deviceInfo = buildDeviceInfo(context, channelId, subChannelId);
        }
        return deviceInfo;
    }

}
