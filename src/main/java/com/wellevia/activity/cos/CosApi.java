package com.wellevia.activity.cos;

import android.content.Context;

import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosApi {

    /**
     * Empty, so the URL fields below are initialised as bare paths such as "/api/asset/put", fail
     * the https check and are rebuilt from the cos host on first use; the fields are computed once
     * at class load, so changing baseHost later would not affect them.
     */
    private static String baseHost = "";
    private static String putAssetUrl = baseHost + "/api/asset/put";
    public static String getAssetUrl = baseHost + "/api/asset/get";
    public static String pathRuleUrl = baseHost + "/api/app/pathRule";
    public static String licenseUrl = baseHost + "/api/license/getLicense";
    public static String gmeConfigUrl = baseHost + "/api/gme/config";

    /**
     * 获取license
     */
    public static HttpRequest getLicenseRequest() {
        Map<String, String> params = new HashMap<>();
        Logger.d("GlobalInfoManager.getInstance().getApplicationContext().getPackageName() = " + SdkConfig.getInstance().getAppContext().getPackageName());
        params.put("packageName", SdkConfig.getInstance().getAppContext().getPackageName());
        params.put("appId", SdkConfig.getInstance().getAppId());
        // Without a stored user bean, uid and token are left out of the map entirely, so both the
        // request and its signature contain only package name, app id and timestamp.
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getAppContext()) != null) {
            params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getAppContext()).getUid());
            params.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getAppContext()).getToken());
        }
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // Sign is computed before "sign" is put into the map, so the signature input is every
        // other parameter plus the secret key.
        String sign = signParams(params);
        params.put("sign", sign);
        // Rewrites the shared static field; if the cos host itself starts with https the new URL
        // passes this check on every later call and is not rebuilt.
        if (!licenseUrl.startsWith("https://")) {
            licenseUrl = DomainManager.getInstance().getCosHost() + "/api/license/getLicense";
        }
        return new HttpRequest(licenseUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    public static HttpRequest getAssetRequest(Context context, String assetType) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", assetType);
        // The user bean is dereferenced directly, so GameUserInfoHolder must already hold a user
        // for this context before this is called.
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!getAssetUrl.startsWith("https://")) {
            getAssetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/get";
        }
        return new HttpRequest(getAssetUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    public static HttpRequest putAssetRequest(Context context, String assetType, String url, String filePathRule) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", assetType);
        // Server and role ids may be absent for a user and are sent as empty strings; uid is not
        // wrapped and is put as returned.
        params.put("serverId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
        params.put("url", url);
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        // The path rule value travels under the key "businessType", the same key
        // getPathRuleRequest uses.
        params.put("businessType", filePathRule);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!putAssetUrl.startsWith("https://")) {
            putAssetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/put";
        }
        return new HttpRequest(putAssetUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    /**
     * Carries no user fields, only app id, business type, channel and timestamp, so it can be
     * built before any user is stored.
     */
    public static HttpRequest getPathRuleRequest(String filePathRule) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("businessType", filePathRule);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!pathRuleUrl.startsWith("https://")) {
            pathRuleUrl = DomainManager.getInstance().getCosHost() + "/api/app/pathRule";
        }
        return new HttpRequest(pathRuleUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }


    /**
     * Same endpoint and parameters as getAssetRequest, except the uid is supplied by the caller
     * instead of being read from GameUserInfoHolder.
     */
    public static HttpRequest getAssetRequestByUid(String assetType, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", assetType);
        params.put("uid", uid);
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!getAssetUrl.startsWith("https://")) {
            getAssetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/get";
        }
        return new HttpRequest(getAssetUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    /**
     * Unlike the other builders, the channel is the caller's int rather than SdkConfig's game id,
     * and the user id is sent under "userId" instead of "uid".
     */
    public static HttpRequest getGmeConfigRequest(String roleId, String serverId, String uid, String roomId, int channel) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("userId", uid);
        params.put("roomId", roomId);
        params.put("channel", String.valueOf(channel));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!gmeConfigUrl.startsWith("https://")) {
            gmeConfigUrl = DomainManager.getInstance().getCosHost() + "/api/gme/config";
        }
        Logger.d("roomId = " + roomId + ", serverId = " + serverId);
        return new HttpRequest(gmeConfigUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    /**
     * All role fields come from the caller; a null value is stored as null and signParams treats
     * it as an empty string when signing.
     */
    public static HttpRequest putAssetRequestWithRole(String assetType, String url, String filePathRule, String serverId, String roleId, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", assetType);
        params.put("serverId", serverId);
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", roleId);
        params.put("url", url);
        params.put("uid", uid);
        params.put("businessType", filePathRule);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String sign = signParams(params);
        params.put("sign", sign);
        if (!putAssetUrl.startsWith("https://")) {
            putAssetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/put";
        }
        return new HttpRequest(putAssetUrl, HttpRequest.HttpMethod.POST).addParams(params);
    }

    /**
     * Sorts keys with String.compareTo (case-sensitive, so uppercase sorts before lowercase),
     * joins only the values with no keys or separators, appends the secret key and hashes the
     * result. Example: {appId:"a1", businessType:"b", t:"100"} sorts to appId, businessType, t and
     * hashes "a1b100" followed by the secret key.
     */
    private static String signParams(Map<String, String> params) {
        List<String> mapKeys = new ArrayList<>(params.keySet());
        Collections.sort(mapKeys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String key : mapKeys) {
            // A null value contributes an empty string, so a null and an empty value give the same
            // signature.
            sb.append(params.get(key) == null ? "" : params.get(key));
        }
        // The secret key always goes last, after every sorted value.
        sb.append(SdkConfig.getInstance().getSecretKey());
        return HashUtils.hashString(sb.toString());
    }

    /**
     * Turns null into "" so optional ids never appear as null in the parameter map.
     */
    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }
}
