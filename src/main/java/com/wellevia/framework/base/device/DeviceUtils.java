/*
 * Supplies a device id: a random UUID created on first request, kept in the
 * "framework_base_device" preferences and reused afterwards. The callback form and
 * getDeviceUUID_v2 return the same value. getOAID always returns an empty string. getDfgaUdid
 * prefers ids supplied by the caller over the UUID.
 */
package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

/**
 * 设备标识：本地持久化的随机 UUID。
 * OAID 由宿主设备上的 MIIT / 厂商服务提供，本工程中没有该服务：OAID 为空，回调立即返回。
 */
public class DeviceUtils {
    static final String PREFS = "framework_base_device";
    static final String KEY_UUID = "device_uuid";
    private static final String TAG = "DeviceUtils";
    private static OAIDSourceType sOaidSource = OAIDSourceType.MIIT;
    private static boolean sDebug = false;

    public interface OnGetDeviceUUIDCallback {
        void onResult(String uuid);
    }

    public static void setOAIDSource(OAIDSourceType type) {
        sOaidSource = type;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Synchronized, so two first calls racing here cannot each create and store a different UUID.
     * apply writes to disk asynchronously, but the in-memory preferences already hold the new
     * value.
     */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static void getDeviceUUID(Context context, BaseframeworkAccessType type, OnGetDeviceUUIDCallback callback) {
        String uuid = getDeviceUUID(context);
        if (sDebug) {
            Log.d(TAG, "getDeviceUUID type=" + type + " oaidSource=" + sOaidSource + " uuid=" + uuid);
        }
        if (callback != null) {
            // The callback runs on the calling thread before this method returns.
            callback.onResult(uuid);
        }
    }

    public static String getDeviceUUID_v2(Context context) {
        return getDeviceUUID(context);
    }

    public static String getOAID(Context context) {
        return "";
    }

    /** 优先使用传入的标识，都为空时使用设备 UUID */
    public static String getDfgaUdid(Context context, String firstId, String secondId) {
        // Example: ("", "abc") returns "abc". When both are empty, the stored or newly created
        // UUID is returned.
        if (!TextUtils.isEmpty(firstId)) {
            return firstId;
        }
        if (!TextUtils.isEmpty(secondId)) {
            return secondId;
        }
        return getDeviceUUID(context);
    }
}
