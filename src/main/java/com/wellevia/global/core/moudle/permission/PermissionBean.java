package com.wellevia.global.core.moudle.permission;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Describes a multi-permission request that waits in the PermissionRequester2 queue. If tips,
 * perms or callbacks is null, PermissionSupportActivity finishes without requesting anything.
 */
public class PermissionBean {
    //是否显示设置
    private boolean showSetting;
    //请求权限提示信息
    private String[] tips;
    //请求权限的manifest和名字有序集合<manifest,名字>
    private LinkedHashMap<String, String> perms;
    //权限回调结果
    private PermissionRequester2.PermissionResultListener callbacks;

    public PermissionBean(
            boolean showSetting,
            String[] tips,
            LinkedHashMap<String,String> perms,
            PermissionRequester2.PermissionResultListener callbacks) {
        this.showSetting = showSetting;
        this.tips = tips;
        // The LinkedHashMap keeps insertion order, so permissions are handled in the order they
        // were added. The map is keyed by manifest permission, so a repeated permission replaces
        // the earlier display name.
        this.perms = perms;
        this.callbacks = callbacks;
    }

    public boolean isShowSetting() {
        return showSetting;
    }

    public String[] getTips() {
        return tips;
    }

    public LinkedHashMap<String, String> getPerms() {
        return perms;
    }

    public PermissionRequester2.PermissionResultListener getCallbacks() {
        return callbacks;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isShowSetting=" + showSetting +
                ", tips=" + Arrays.toString(tips) +
                ", perms=" + perms +
                ", callbacks=" + callbacks +
                '}';
    }
}
