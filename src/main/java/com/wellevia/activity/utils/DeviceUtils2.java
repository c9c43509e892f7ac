/*
 * Supplies device identifiers and basic app data. The device id is ANDROID_ID when the system
 * returns one; otherwise it is a random UUID saved on first use.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils2 {

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored random id.
        return TextUtils.isEmpty(androidId) ? getNdid(context) : androidId;
    }

    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    /**
     * 本机首次生成并保存的随机设备标识
     */
    public static String getNdid(Context context) {
        // The id lives in its own preferences file. Once saved, the same value is returned on
        // every later call until app data is cleared.
        SharedPreferences sp = context.getSharedPreferences("wp_act_device", Context.MODE_PRIVATE);
        String ndid = sp.getString("ndid", null);
        if (TextUtils.isEmpty(ndid)) {
            ndid = UUID.randomUUID().toString();
            sp.edit().putString("ndid", ndid).apply();
        }
        return ndid;
    }

    public static long getVersionCode(Context context) {
        return AppInfoUtils.getVersionCode(context);
    }

    public static String getOsName() {
        return "android";
    }
}
