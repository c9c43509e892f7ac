/*
 * Base handler for JavaScript bridge actions: each method casts the parsed BaseInfo to the subtype
 * it expects, checks it, and either handles it locally or forwards the original JSON to the host's
 * OnJsActionListener. All replies go back to the page through JsCallback as JSON strings, with
 * ErrorMessages codes for failures: -2 for bad input or a bad listener result, -3 for no network
 * or request errors, and -4 when no listener is set. sendRequest proxies page HTTP calls, adding
 * fixed platform fields, an optional timestamp and signature, caller headers and an optional
 * device info header. The remaining methods feed the debug console, clear cookies, run local
 * database actions, report page completion or timeout, and assemble a device and user info reply.
 */
package com.wellevia.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.config.LaunchTimer;
import com.wellevia.activity.config.WebViewCacheManager;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DeviceInfoManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.NotifyNextShowInfo;
import com.wellevia.activity.models.RenderPageCompleteInfo;
import com.wellevia.activity.models.RenderPageTimeoutInfo;
import com.wellevia.activity.models.SafariOpenInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.JsonMessageUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebDataUtils;
import com.wellevia.activity.utils.collection.MapUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.jsbridge.JsCallback;
import com.brimemex.tool.console.ConsoleManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so only subclasses are instantiated; all shared behaviour comes from the methods
 * below.
 */
abstract class BaseJsImpl implements JsActionHandler {
    /**
     * Every reply to the page goes through here; a null callback would throw.
     */
    private void sendResult(JsCallback callback, String response) {
        callback.onCallback(response);
    }

    private void handleJsAction(BaseInfo info, final JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        Logger.w("mOnJsActionListener " + (listener == null ? "= null" : "!= null"));
        if (listener != null) {
            try {
                JSONObject obj = new JSONObject(info.getOriginalJson());
                obj.put("webViewId", "");
            } catch (JSONException e) {
            }
            // The listener receives the unmodified original JSON and answers either with a string
            // or a map.
            listener.onJsAction(info.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("wp_log_console_wellevia", "BaseJsImpl onJsAction() onResult String: " + result);
                    // Valid JSON that is not an object is passed through extractJson before being
                    // sent; text that is not valid JSON is replaced with error -2.
                    if (JsonMessageUtil.isValidJson(result)) {
                        if (!JsonMessageUtil.isJsonObject(result)) {
                            result = JsonMessageUtil.extractJson(result);
                        }
                        sendResult(callback, result);
                    } else {
                        Logger.e("wp_log_console_wellevia", "BaseJsImpl onJsAction() result is not valid json String.");
                        sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    // A null or empty map answers with "{}", not with an error code.
                    if (result == null || result.size() <= 0) {
                        Logger.e("wp_log_console_wellevia", "BaseJsImpl onResult HashMap: NULL");
                        sendResult(callback, "{}");
                        return;
                    }
                    Logger.d("wp_log_console_wellevia", "BaseJsImpl onJsAction onResult HashMap: " + result);
                    String json = JsonMessageUtil.toJson(result);
                    sendResult(callback, json);
                }
            });
        } else {
            // With no listener the page gets error -4; if building that reply throws, the error is
            // only logged and the callback is never called.
            try {
                sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-4));
            } catch (NullPointerException e){
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    @Override
    public void runWithListener(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // The cast throws ClassCastException if the dispatcher passes any other BaseInfo subtype.
        CustomInfo info = (CustomInfo) baseInfo;
        if (TextUtils.isEmpty(info.getmType())) {
            callback.onCallback(ErrorMessages.getInstance().getErrorResponse(-2));
            return;
        }
        // "report" and "customReport" are also sent to DfgaManager; every non-empty type, these
        // two included, is then forwarded to the listener.
        if ("report".equals(info.getmType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(info.getmEvent(), info.getData());
        } else if ("customReport".equals(info.getmType())) {
            DfgaManager.getInstance().customReport(info.getmEvent(), info.getData());
        }
        handleJsAction(baseInfo, callback, listener);
    }

    @Override
    public void executeWithListener(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        handleJsAction(info, callback, listener);
    }

    @Override
    public void openPage(Context context, NotifyNextShowInfo info) {
        WebViewCacheManager.getInstance().putCache(context, info);
    }

    @Override
    public void dispatchWithListener(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        ShareInfo info = (ShareInfo) baseInfo;
        // Rejected only when all three are missing. Example: an invalid url but a non-empty img is
        // still forwarded.
        if (!UrlParamUtils.isValidUrl(info.getUrl()) && TextUtils.isEmpty(info.getImg())
                && TextUtils.isEmpty(info.getContent())) {
            callback.onCallback(ErrorMessages.getInstance().getErrorResponse(-2));
        } else {
            handleJsAction(info, callback, listener);
        }
    }

    @Override
    public void openAction(Context context, BaseInfo baseInfo, JsCallback callback) {
        SafariOpenInfo info = (SafariOpenInfo) baseInfo;
        String url = info.getUrl();
        if (!UrlParamUtils.isValidUrl(url)) {
            callback.onCallback(ErrorMessages.getInstance().getErrorResponse(-2));
            return;
        }
        // Only "openOuter" launches an ACTION_VIEW intent; other types with a valid url do nothing
        // and the callback is never called, on success or failure.
        if ("openOuter".equals(info.getType())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Logger.d("BaseJsImpl safariOpen url=" + url);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    @Override
    public void sendRequest(Context context, String secretKey, BaseInfo baseInfo, Map<String, String> headerMap,
                            String sdkVersion, String ostype, final JsCallback callback) {
        AjaxInfo info = (AjaxInfo) baseInfo;
        if (!UrlParamUtils.isValidUrl(info.getUrl())) {
            sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-2));
            return;
        }
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-3));
            return;
        }
        // Any method other than "get" (case-insensitive), including an empty one, becomes POST.
        HttpRequest.HttpMethod method = "get".equalsIgnoreCase(info.getMethod()) ? HttpRequest.HttpMethod.GET
                : HttpRequest.HttpMethod.POST;
        String url = info.getUrl();
        HashMap<String, String> dataMap = JsonMessageUtil.parseJsonToMap(info.getData());
        // The encrypt value is merged only when data parsed into a non-empty map.
        if (!TextUtils.isEmpty(info.getEncrypt()) && dataMap != null && dataMap.size() > 0) {
            MapUtils.merge(dataMap, info.getEncrypt());
        }
        Logger.i(info.getData());
        // If data does not parse, an empty map is used so the fixed fields below are still sent.
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        dataMap.put("ostype", "android");
        // This value is fixed and separate from the sdkVersion argument, which is used only for
        // the device info header.
        dataMap.put("sdkVersion", "1.17.0");
        String sign = "";
        // Timestamp and signature are added only when a secret key is given; "t" goes in before
        // signing, so it is covered by the signature.
        if (!TextUtils.isEmpty(secretKey)) {
            dataMap.put("t", String.valueOf(System.currentTimeMillis()));
            sign = HashUtils.sign(dataMap, secretKey);
        }
        if ("get".equalsIgnoreCase(info.getMethod())) {
            StringBuilder builder = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> next : dataMap.entrySet()
                    ) {
                builder.append(next.getKey());
                builder.append("=");
                builder.append(Uri.encode(next.getValue()));
                builder.append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                builder.append("sign=");
                builder.append(sign);
            }
            url += builder.toString();
            Logger.e(url);
        }
        HttpRequest request = new HttpRequest(url, method);
        // Body fields are added only when the method is literally "post"; any other non-get method
        // is sent as POST without them.
        if ("post".equalsIgnoreCase(info.getMethod())) {
            for (Map.Entry<String, String> next : dataMap.entrySet()
                    ) {
                request.addPostField(next.getKey(), next.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                request.addPostField("sign", sign);
            }
        }
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only the exact string "1" adds the device info JSON as the X-Client-Data header.
        if ("1".equals(info.getAddDeviceInfo())) {
            JSONObject json = DeviceInfoManager.getInstance().getDeviceInfo(context.getApplicationContext(), sdkVersion, ostype);
            String header = json.toString();
            Logger.d("wp_log_console_wellevia", "Header=" + header);
            request.addHeader("X-Client-Data", header);
        }
        request.execute(new HttpCallback() {

            @Override
            public void onResponse(Object obj) {
                // Assumes the response object is a String and passes it to the page unchanged.
                String result = (String) obj;
                handleResponse(result);
            }

            public void handleResponse(String result) {
                sendResult(callback, result);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any request error is reported to the page as -3, the same code as having no
                // network.
                Logger.e("wp_log_console_wellevia", throwable.getMessage());
                throwable.printStackTrace();
                sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-3));
            }

        });
    }

    @Override
    public void setInfo(BaseInfo baseInfo) {
        // Sends the page's log line, level and function name to the debug console.
        JsLogInfo info = (JsLogInfo) baseInfo;
        ConsoleManager.getInstance().addLog(info.getLog(), info.getLevel(), info.getFuncname());
    }

    @Override
    public void bindView(final View webView) {
        // Attaches the console only when it is not already showing and a view exists, and turns
        // logging on first; 150 is passed to init as is.
        boolean isShowing = ConsoleManager.getInstance().isShowing();
        Logger.e("isShowing = " + isShowing + ", webView " + (webView == null ? "= null" : "!= null"));
        if (!isShowing && webView != null) {
            Logger.init(true);
            ConsoleManager.getInstance().init(webView, 150);
        }
    }

    @Override
    public void showShareView(BaseInfo info, JsCallback callback, View webView, String url) {
        // Only logs and clears the cookies for url; the callback is never called.
        Logger.e("wp_log_console_wellevia", "clearCookie = " + info.getOriginalJson() + ", webView " + (webView == null ? "= null" : "!= null"));
        Logger.e("wp_log_console_wellevia", "url = " + url);
        WebDataUtils.clearCookies(url);
    }

    @Override
    public void showDialog(DatabaseInfo info, JsCallback callback, View webView) {
        Logger.e("wp_log_console_wellevia", "cache = " + (info != null ? info.getOriginalJson() : info) + ", webView " + (webView == null ? "= null" : "!= null"));
        // A null webView gives a null context to executeDbAction.
        String value = WebDataUtils.executeDbAction(info, webView != null ? webView.getContext() : null);
        // 本地数据 sdk 自行提供查询功能
        if ("select".equals(info.getType())) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("message", "成功");
                JSONObject result = new JSONObject();
                // A null or empty value is returned as "".
                result.put("value", TextUtils.isEmpty(value) ? "" : value);
                json.putOpt("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d("wp_log_console_wellevia",  "cache result=" + json.toString());
            sendResult(callback, json.toString());
        }
    }

    @Override
    public void handleClick(RenderPageCompleteInfo startInfo, BaseWebViewBridge.PageListener listener) {
        if (listener != null) {
            // A null info gives "" to the listener instead of a URL.
            listener.onFinish(startInfo == null ? "" : startInfo.url);
        }
    }

    @Override
    public void handleView(RenderPageTimeoutInfo timeoutInfo, BaseWebViewBridge.PageListener listener) {
        if (listener != null) {
            // A null info gives "" to the listener instead of a URL.
            listener.onError(timeoutInfo == null ? "" : timeoutInfo.url);
        }
    }

    @Override
    public void showPopup(JsCallback callback, View webView, String mDfRoleId, String sdkVersion, String ostype) {
        // Builds {code, message, result}, where result merges device info, then user info, then
        // session, portrait and bluetooth name; later puts overwrite earlier keys with the same
        // name. webView must be non-null.
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "成功");
            JSONObject result = new JSONObject();
            JSONObject deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(webView.getContext()
                    .getApplicationContext(), sdkVersion, ostype);
            if (deviceInfo != null && deviceInfo.length() > 0) {
                Iterator<String> iterator = deviceInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Device info values are copied as strings via getString.
                    result.put(key, deviceInfo.getString(key));
                }
            }
            JSONObject userInfo = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());
            if (userInfo != null && userInfo.length() > 0) {
                Iterator<String> iterator = userInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Nested user objects are kept as objects; all other user values are turned
                    // into strings.
                    if (userInfo.get(key) instanceof JSONObject) {
                        result.putOpt(key, userInfo.get(key));
                    } else {
                        result.put(key, userInfo.getString(key));
                    }
                }
            }
            result.put("session", LaunchTimer.getLaunchTimeToken());
            // 是否横屏的标记获取
            result.put("portrait", LaunchTimer.getPortraitFlag());
            List<String> deviceName = DeviceInfoUtils.getBluetoothNames(webView.getContext()
                    .getApplicationContext());
            Logger.d("SessionManager.getDeviceName() = " + deviceName);
            // Only the first name in the list is sent.
            if (deviceName.size() > 0) {
                result.put("bluetoothName", deviceName.get(0));
            }
            json.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("wp_log_console_wellevia",  "getHeaderInfo =" + json.toString());
        sendResult(callback, json.toString());
    }

    @Override
    public void onResume() {

    }
}
