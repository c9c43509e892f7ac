/*
 * Read-only lookups that share the preferences file and key of DeviceUtils. getExistDeviceUUID
 * returns null instead of creating a UUID, and the MIIT queries return fixed values.
 */
package com.wellevia.framework.base.device;

import android.content.Context;

/**
 * 设备标识的附加查询（不生成新值）。
 */
public class DeviceUtilsExtra {
    /** MIIT 服务不可用 */
    private static final String MIIT_NOT_SUPPORTED = "-1";

    /** 已保存的 UUID，没有时为 null */
    public static String getExistDeviceUUID(Context context) {
        return context.getSharedPreferences(DeviceUtils.PREFS, Context.MODE_PRIVATE).getString(DeviceUtils.KEY_UUID, null);
    }

    public static String getOldDeviceUUID(Context context) {
        // Returns the same stored value as getExistDeviceUUID.
        return getExistDeviceUUID(context);
    }

    public static String getCoreMiitErrorCode(Context context) {
        return MIIT_NOT_SUPPORTED;
    }

    public static String getMiitVAID(Context context) {
        return "";
    }
}
