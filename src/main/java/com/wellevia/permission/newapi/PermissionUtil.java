/*
 * Passes a permission request straight to PermissionRequester2 and relays its three result lists
 * to the caller's PermissionCallback, with alwaysDenied delivered as permanentlyDenied.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;

import com.wellevia.global.core.moudle.permission.PermissionRequester2;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 活动 SDK 的运行时权限申请，交给 SDK 的 PermissionRequester2 处理。
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied);
    }

    /**
     * @param tips        3 条提示文字
     * @param permissions 权限 -> 说明
     */
    public static void requestPermission(Activity activity, boolean showSetting, String[] tips,
                                         LinkedHashMap<String, String> permissions, final PermissionCallback callback) {
        // A new listener is made for each call and captures that call's callback, so
        // PermissionUtil keeps no state between requests.
        PermissionRequester2.request(activity, showSetting, tips, permissions, new PermissionRequester2.PermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> alwaysDenied) {
                // A null callback is allowed: the request is still made, and its result is
                // dropped.
                if (callback != null) {
                    callback.onPermissionResult(granted, denied, alwaysDenied);
                }
            }
        });
    }
}
