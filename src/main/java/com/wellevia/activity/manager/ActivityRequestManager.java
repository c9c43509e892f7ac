/*
 * Sends Activity network requests and reports each outcome to an OnActivityDataListener.
 * sendRequest checks connectivity, adds fixed platform params and an optional signature, then puts
 * the params in the URL for GET or adds them as request params for POST. buildHeaderData merges
 * device info with the current game user's fields into the JSON sent as the X-Client-Data header.
 * withoutToken keeps the token out of the debug log. The HttpRequest callback reports errors to
 * the listener as false and responses as true.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.DeviceInfoManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request dispatcher for Activity network calls
 */
public class ActivityRequestManager {
    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private ActivityRequestManager() {
    }

    public static ActivityRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created on the first getInstance call, and the JVM's class initialization makes
     * that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        public static final ActivityRequestManager INSTANCE = new ActivityRequestManager();
    }

    /**
     * Copy of the given JSON without the token, for logging
     */
    private static String withoutToken(String json) {
        // Null passes through as null. Text that is not a JSON object yields an empty string
        // rather than the raw input, so even then the token is not logged.
        if (json == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject(json);
            // Only the top-level "token" key is removed, and only from the newly parsed copy; the
            // caller's string is not changed.
            copy.remove("token");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Starts from the device info for the given channel ids and adds appId. Only when a game user
     * is known does it copy roleId, uid, serviceId and token where present, plus deviceid. Returns
     * the JSON text; on a JSONException it still returns the fields put so far.
     */
    private String buildHeaderData(Context context, String channelId, String subChannelId, String appId) {
        JSONObject headerData = DeviceInfoManager.getInstance().getDeviceInfo(context.getApplicationContext(), channelId, subChannelId);
        try {
            headerData.put("appId", appId);
            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (gameUserInfo != null) {
                Logger.d("getHeaderData gameUserInfo=" + withoutToken(gameUserInfo.toString()));
                if (gameUserInfo.has("roleId")) {
                    headerData.put("roleId", gameUserInfo.get("roleId"));
                }
                if (gameUserInfo.has("uid")) {
                    headerData.put("uid", gameUserInfo.get("uid"));
                }

                if (gameUserInfo.has("serviceId")) {
                    headerData.put("serviceId", gameUserInfo.get("serviceId"));
                }

                // deviceid is set here only inside the user branch, so with no game user the
                // header holds only what getDeviceInfo returned plus appId.
                headerData.put("deviceid", DeviceUtils2.getDeviceId(context));

                if (gameUserInfo.has("token")) {
                    headerData.put("token", gameUserInfo.get("token"));
                }
            }

            return headerData.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
            return headerData != null ? headerData.toString() : null;
        }
    }

    /**
     * @param signSwitch  是否加签名
     */
    public void sendRequest(Context context, String mUrl, String appId, String mSign,
                            HashMap<String, String> params, boolean signSwitch,
                            boolean isGet, String channel, String subChannel, ActivitySDK.OnActivityDataListener dataListener) {
        // With no network it shows the code -3 error text as a Toast, gives the same JSON to the
        // listener with false, and sends no request.
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ErrorMessages.getInstance().getErrorResponse(-3), Toast.LENGTH_SHORT).show();
            if (dataListener != null) {
                dataListener.onActivityData(false, ErrorMessages.getInstance().getErrorResponse(-3));
            }
            return;
        }
        Logger.d("wp_log_console_wellevia", "sendRequest url=" + mUrl);
        // A map supplied by the caller is changed in place: ostype, sdkVersion and, when signing,
        // t are written into it.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ostype", "android");
        params.put("sdkVersion", "1.17.0");
        // 加签名
        String sign = "";
        // Signing needs both signSwitch and a non-empty key; otherwise sign stays "" and no sign
        // param is sent. t is added before hashing, so the timestamp is covered by the signature
        // and sent with the other params.
        if (signSwitch) {
            if (!TextUtils.isEmpty(mSign)) {
                params.put("t", String.valueOf(System.currentTimeMillis()));
                sign = HashUtils.sign(params, mSign);
                Logger.d("sendRequest", "sendRequest sign=" + sign);
            }
        }
        HttpRequest.HttpMethod method = isGet ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST;
        if (isGet) {
            // Example: params {a=1} with sign s gives url?a=1&sign=s, and without a sign the url
            // ends in '&'. Key order follows HashMap iteration and is not fixed. Values are
            // URL-encoded, and '&' starts the params when the url already has a query.
            StringBuilder paramsBuilder = new StringBuilder(mUrl.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsBuilder.append(entry.getKey());
                paramsBuilder.append("=");
                paramsBuilder.append(Uri.encode(entry.getValue()));
                paramsBuilder.append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                paramsBuilder.append("sign=");
                paramsBuilder.append(sign);
            }
            mUrl = mUrl + paramsBuilder.toString();
            Logger.d("sendRequest isGet url=" + mUrl);
        }
        HttpRequest request = new HttpRequest(mUrl, method);
        // For POST every param, then sign if present, goes to addParam; no query string is added
        // to the URL here.
        if (!isGet) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                request.addParam("sign", sign);
            }
        }
        // The header is built for both methods; the token is removed only from the logged copy,
        // not from the header that is sent.
        String headerData = buildHeaderData(context, channel, subChannel, appId);
        Logger.d("wp_log_console_wellevia", "sendRequest headerData=" + withoutToken(headerData));
        request.addHeader("X-Client-Data", headerData);
        // Copied into a final local so the callback can log the URL actually requested, including
        // any GET query.
        final String requestUrl = mUrl;
        request.execute(new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                // Assumes the HTTP layer delivers the body as a String.
                this.onSuccess((String) result);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("wp_log_console_wellevia", "url=" + requestUrl);
                Logger.e("wp_log_console_wellevia", "throwable=" + throwable.toString());
                // Here the listener gets the throwable's toString text, not the ResponseResult
                // JSON used on the offline path.
                if (dataListener != null) {
                    dataListener.onActivityData(false, throwable.toString());
                }
            }

            public void onSuccess(String result) {
                if (dataListener != null) {
                    dataListener.onActivityData(true, result);
                }
            }
        });
    }
}
