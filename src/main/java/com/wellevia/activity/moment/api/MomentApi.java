/*
 * Builds and sends signed POST requests to the moment host, for logging in a game role and for
 * publishing a moment. Each public call fills a parameter map and hands it to request(), which
 * adds the shared fields, a timestamp and a signature from sign(). The queued request's raw
 * response is parsed into a BaseHttpResponse and routed to a MomentCallback as success or failure.
 * Both appId and the signing key come from MomentSession's config, so that config must be set
 * before any call.
 */
package com.wellevia.activity.moment.api;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.session.MomentCallback;
import com.wellevia.activity.moment.session.MomentSession;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.SdkInfoReflector;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MomentApi {

    /**
     * 构建请求
     *
     * @param url 请求路径
     * @param uid 用户id
     * @param token 用户token
     * @param params 请求参数
     * @return HttpRequest
     */
    private static HttpRequest request(String url, String uid, String token, Map<String, String> params) {
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        params.put("locale", nullToEmpty(currentLocale()));
        params.put("appId", nullToEmpty(MomentSession.getInstance().getConfig().getAppId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", sign(params));
        return new HttpRequest(url, HttpRequest.HttpMethod.POST).setParams(params);
    }

    /**
     * Produces language and country joined by a hyphen, e.g. "en" and "US" give "en-US"; an empty
     * country gives "en-". API 24+ reads the first entry of the user's locale list, older versions
     * read the default locale.
     */
    private static String currentLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        } else {
            return "";
        }
    }

    /**
     * 请求连接
     *
     * @param path 请求
     * @return 请求连接
     */
    private static String buildUrl(String path) {
        return DomainManager.getInstance().getMomentHost() + "/" + path;
    }

    /**
     * 参数签名
     *
     * @param params 请求参数
     * @return 参数签名
     */
    private static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the signature independent of HashMap iteration order; String.compareTo
        // orders by character code, so uppercase letters sort before lowercase.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder b = new StringBuilder();
        for (String key : keys) {
            // A null value contributes nothing, the same as an empty string.
            b.append(params.get(key) == null ? "" : params.get(key));
        }
        // Throws a NullPointerException if no config has been set, which is why MomentServiceImpl
        // checks isInitialized first.
        b.append(MomentSession.getInstance().getConfig().getAppKey());
        return HashUtils.hash(b.toString());
    }

    public static void login(final android.content.Context context, String uid, String token, GameRoleInfo roleInfo,
            final MomentCallback<MomentUserInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverId", nullToEmpty(roleInfo.getServerId()));
        params.put("roleId", nullToEmpty(roleInfo.getRoleId()));
        params.put("serverName", nullToEmpty(roleInfo.getServerName()));
        params.put("roleName", nullToEmpty(roleInfo.getRoleName()));
        params.put("roleClass", nullToEmpty(roleInfo.getRoleClass()));
        // A sex of 0 means "not set" (see MomentSession.setRoleInfo), so the field is left out of
        // the request and the signature.
        if (roleInfo.getRoleSex() != 0) {
            params.put("roleSex", String.valueOf(roleInfo.getRoleSex()));
        }
        params.put("roleLevel", String.valueOf(roleInfo.getRoleLevel()));
        params.put("os", DeviceUtils2.getOsName());
        params.put("platform", SdkInfoReflector.getChannelId());
        params.put("mediaid", SdkInfoReflector.getSubchannelId());
        params.put("udid", DeviceUtils2.getUdid(context));
        request(buildUrl("api/login"), uid, token, params).enqueue(new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                // The HTTP layer delivers the body as an Object; it is expected to be the raw JSON
                // string.
                handleResponse((String) response);
            }

            @Override
            public void onError(Throwable ex) {
                // Transport failures are reported with code 9999 and no detail from the exception.
                callback.onFailure(9999, "Net Error");
            }

            private void handleResponse(String response) {
                BaseHttpResponse<MomentUserInfo> resp = GsonUtils.fromJson2(response,
                        new TypeToken<BaseHttpResponse<MomentUserInfo>>() {}.getType());
                // Success needs both code 0 and a non-null result; code 0 with an empty result
                // still goes to onFailure with code 0.
                if (resp != null && resp.getCode() == 0 && resp.getResult() != null) {
                    callback.onSuccess(resp.getResult());
                } else {
                    // 9999 here means the body could not be parsed, the same code used for a
                    // network error.
                    int code = resp == null ? 9999 : resp.getCode();
                    String message = resp == null ? "" : resp.getMessage();
                    callback.onFailure(code, message);
                }
            }
        });
    }

    public static void publishMoment(String uid, String token, String userId, MomentEntity entity,
            final MomentCallback<MomentPublish> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("content", nullToEmpty(entity.getContent()));
        // Optional media and topic fields are sent only when non-empty, so they are absent from
        // the signature otherwise.
        if (!TextUtils.isEmpty(entity.getPicList())) {
            params.put("picList", entity.getPicList());
        }
        if (!TextUtils.isEmpty(entity.getVideo())) {
            params.put("video", entity.getVideo());
        }
        params.put("showLocation", String.valueOf(entity.getShowLocation()));
        params.put("visibility", String.valueOf(entity.getVisibility()));
        if (!TextUtils.isEmpty(entity.getTopicId())) {
            params.put("topicId", entity.getTopicId());
        }
        params.put("type", String.valueOf(entity.getType()));
        // Fixed value sent with every publish request.
        params.put("source", "4");
        request(buildUrl("api/moment/publish"), uid, token, params).enqueue(new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Throwable ex) {
                callback.onFailure(9999, "Net Error");
            }

            // Same response rules as in login: code 0 plus a result is success, an unparsable body
            // gives 9999.
            private void handleResponse(String response) {
                BaseHttpResponse<MomentPublish> resp = GsonUtils.fromJson2(response,
                        new TypeToken<BaseHttpResponse<MomentPublish>>() {}.getType());
                if (resp != null && resp.getCode() == 0 && resp.getResult() != null) {
                    callback.onSuccess(resp.getResult());
                } else {
                    int code = resp == null ? 9999 : resp.getCode();
                    String message = resp == null ? "" : resp.getMessage();
                    callback.onFailure(code, message);
                }
            }
        });
    }

    private static String nullToEmpty(String param) {
        return param == null ? "" : param;
    }
}
