/*
 * Prepares forum request parameters and hands sending to ActivityRequestManager. buildForumParams
 * adds the app id, a JSON deviceInfo string from buildDeviceInfo, and each non-empty game user
 * field. sendForumRequest then passes that map on with the signing and method flags unchanged.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.AppInfoUtils;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkInfoReflector;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Forum parameters builder
 */
public class ForumParamsBuilder {
    public static ForumParamsBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Builds the device description as JSON text. An exception stops the filling at that key, and
     * the keys put so far are still returned, so the result may be partial but is never null.
     */
    private static String buildDeviceInfo(Context context, String appId, String channel) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("version", AppInfoUtils.getVersionName(context));
            deviceInfo.put("buildVersion", String.valueOf(AppInfoUtils.getVersionCode(context)));
            // osType is the number 1 here, while ActivityRequestManager separately adds the string
            // param ostype=android.
            deviceInfo.put("osType", 1);
            deviceInfo.put("deviceId", DeviceUtils2.getDeviceId(context));
            deviceInfo.put("appId", appId);
            deviceInfo.put("packageName", context.getPackageName());
            deviceInfo.put("phoneSystemVersion", AppInfoUtils.getSystemVersion());
            // A null or empty channel falls back to the channel id reported by SdkInfoReflector.
            deviceInfo.put("channelId", TextUtils.isEmpty(channel) ? SdkInfoReflector.getChannelId() : channel);
            // adm carries the same value as deviceId.
            deviceInfo.put("adm", DeviceUtils2.getDeviceId(context));
            deviceInfo.put("device_type", AppInfoUtils.getDeviceType());
            deviceInfo.put("device_model", AppInfoUtils.getDeviceModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * Enhance parameters
     */
    private static HashMap<String, String> buildForumParams(Context context, String appId, String channel, HashMap<String, String> params) {
        // 添加deviceinfo、token、userId
        String deviceInfo = buildDeviceInfo(context, appId, channel);
        Logger.d("generateForumParams deviceInfo=" + deviceInfo);
        // A null map is replaced. Otherwise the caller's map is changed in place and returned, and
        // any existing oneAppId or deviceInfo value is overwritten.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("oneAppId", appId);
        params.put("deviceInfo", deviceInfo);
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // With no game user only oneAppId and deviceInfo are added. Each user field is written
        // only when non-empty, so a value the caller already put under that key is kept when the
        // user field is empty.
        if (gameUserInfo != null) {
            Logger.d("generateForumParams gameUserInfo=" + gameUserInfo.toString());
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("userId", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    params.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    params.put("roleName", gameUserInfo.getRoleName());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverName", gameUserInfo.getServiceId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return params;
    }

    public void sendForumRequest(Context context, String mUrl, String oneAppId, String sign, HashMap<String, String> params,
                                 boolean needFreeSign, boolean isGet, String channel, String subChannel, ActivitySDK.OnActivityDataListener dataListener) {
        HashMap<String, String> localParams = buildForumParams(context, oneAppId, channel, params);
        // needFreeSign becomes sendRequest's signSwitch, so true signs the params with sign as the
        // key. channel feeds both deviceInfo here and the request header.
        ActivityRequestManager.getInstance().sendRequest(context, mUrl, oneAppId, sign, localParams,
                needFreeSign, isGet, channel, subChannel, dataListener);
    }

    private static class InstanceHolder {
        private static final ForumParamsBuilder INSTANCE = new ForumParamsBuilder();
    }
}
