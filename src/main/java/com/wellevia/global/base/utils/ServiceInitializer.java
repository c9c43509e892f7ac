/*
 * Returns the application's label, also exposed as getDeviceId. On Android 12 and later it also
 * reads the user's link-handling state for the Yandex OAuth callback host, which is built from a
 * client id.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Build;

import java.util.Map;

public class ServiceInitializer {

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            // Any failure in the lookup falls back to the package name.
            return context.getPackageName();
        }
    }

    /** 作为第三方 SDK 的客户端名称使用：应用名 */
    public static String getDeviceId(Context context) {
        return getAppName(context);
    }

    /** Android 12+：Yandex 回调域名未被用户选为本应用打开时返回 true */
    public static boolean hasDomainSetting(Context context, String yandexClientId) {
        // DomainVerificationManager exists only from API 31, so older releases return false before
        // touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        try {
            DomainVerificationManager manager = context.getSystemService(DomainVerificationManager.class);
            if (manager == null) {
                return false;
            }
            DomainVerificationUserState state = manager.getDomainVerificationUserState(context.getPackageName());
            if (state == null) {
                return false;
            }
            Map<String, Integer> hosts = state.getHostToStateMap();
            // Example: client id abc gives the host yxabc.oauth.yandex.ru. If that host is not in
            // the map, value is null and the result is false.
            Integer value = hosts.get("yx" + yandexClientId + ".oauth.yandex.ru");
            // DOMAIN_STATE_NONE means the user has not picked this app for the host. Selected or
            // verified hosts return false.
            return value != null && value == DomainVerificationUserState.DOMAIN_STATE_NONE;
        } catch (Exception e) {
            Logger2.error("ServiceInitializer hasDomainSetting error", e);
            return false;
        }
    }
}
