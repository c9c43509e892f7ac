/*
 * Base handler for actions that page JavaScript sends over the bridge. Each method casts the
 * parsed BaseInfo to the model its action expects, validates it, then either does the work itself
 * (proxying HTTP, opening an external browser, cache, cookie and header lookups) or hands the
 * original JSON to the host's OnJsActionListener. Replies go back through JsResponder as JSON
 * strings, either a result or an ErrorCodeFactory error; some actions, such as opening an outer
 * URL or clearing cookies, send none. Actions declared in JsActionHandler but not defined here are
 * left to subclasses.
 */
package com.wellevia.global.core.web.imagechooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlParams;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.common.ErrorCodeFactory;
import com.wellevia.global.core.web.common.WebUrlCache;
import com.wellevia.global.core.web.dfga.DfgaManager;
import com.wellevia.global.core.web.innerbridge.JsResponder;
import com.wellevia.global.core.web.jsbridge.callback.JsCallback;
import com.wellevia.global.core.web.models.AlertInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.DeviceInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.models.HttpRequestInfo;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.OpenOutInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.ShareInfo;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.global.core.web.utils.CookieUtils;
import com.wellevia.global.core.web.utils.HashUtils;
import com.wellevia.global.core.web.utils.JsonUtils;
import com.wellevia.global.core.web.utils.params.ParamMerger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseJsImpl implements JsActionHandler {

    @Override
    public void sendHttpRequest(Context context, String signKey, BaseInfo baseInfo, Map<String, String> params, String productId, String channelName, final JsResponder responder) {
        // Proxies an HTTP call for the page: checks URL and connectivity, builds parameters from
        // the page's JSON, adds fixed platform fields and an optional signature, then sends GET
        // with parameters in the query or POST with them in the body.
        final HttpRequestInfo info = (HttpRequestInfo) baseInfo;
        if (!UrlParams.isValidUrl(info.getUrl())) {
            // 传入的地址不合法
            sendResponse(responder, ErrorCodeFactory.getInstance().getErrorJson(-2));
            return;
        }

        if (!UrlParams.isNetworkAvailable(context)) {
            // 当前无网络连接
            sendResponse(responder, ErrorCodeFactory.getInstance().getErrorJson(-3));
            return;
        }

        // Only get, in any case, selects GET; any other value, including null, selects POST.
        boolean isGet = "get".equalsIgnoreCase(info.getMethod());
        FairyHttpEngine.HttpMethod method = isGet ? FairyHttpEngine.HttpMethod.GET : FairyHttpEngine.HttpMethod.POST;
        String url = info.getUrl();
        HashMap<String, String> map = JsonUtils.jsonToMap(info.getParams());
        // mergeParams is applied only when the page sent at least one parameter; an empty or
        // unparseable params object skips the merge.
        if (!TextUtils.isEmpty(info.getMergeParams()) && map != null && map.size() > 0) {
            ParamMerger.merge(map, info.getMergeParams());
        }
        Logger2.info(info.getParams());
        // jsonToMap may return null, and the fixed fields below still need a map to go into.
        if (null == map) {
            map = new HashMap<>();
        }
        map.put("ostype", "android");
        map.put("sdkVersion", "2.78.0");
        String sign = "";
        // With an empty key nothing is signed. Otherwise timestamp t is added before signing so
        // the signature covers it, and sign itself is never part of the signed map.
        if (!TextUtils.isEmpty(signKey)) {
            map.put("t", String.valueOf(System.currentTimeMillis())); // 加上时间戳参数
            sign = HashUtils.sign(map, signKey);
        }
        if ("get".equalsIgnoreCase(info.getMethod())) {
            // Example: url x?a=1 with map {ostype=android} and sign S becomes
            // x?a=1&ostype=android&sign=S. Without a sign the query ends in a trailing &. Keys and
            // values are Uri-encoded; sign is appended as is.
            StringBuilder sb = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
                sb.append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                sb.append("sign").append("=").append(sign);
            }
            url += sb.toString();
            Logger2.error(url);
        }
        FairyHttpEngine fairyHttpEngine = new FairyHttpEngine(url, method);
        if ("post".equalsIgnoreCase(info.getMethod())) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                fairyHttpEngine.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                fairyHttpEngine.addParam("sign", sign);
            }
        }

        // Entries in params become request headers, not body fields.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                fairyHttpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Only the exact string 1 adds X-Client-Data, carrying the device info JSON built from
        // productId and channelName.
        if ("1".equals(info.getClientDataFlag())) {
            String clientData = DeviceInfo.getInstance().getDeviceInfo(context.getApplicationContext(), productId, channelName).toString();
            Logger2.info("wp_log_consoleHeader=" + clientData);
            fairyHttpEngine.addHeader("X-Client-Data", clientData);
        }

        // The response body reaches the page unchanged; any failure maps to error -3, the same
        // code used for no network.
        fairyHttpEngine.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                sendResponse(responder, s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger2.error("wp_log_console" + throwable.getMessage());
                throwable.printStackTrace();
                sendResponse(responder, ErrorCodeFactory.getInstance().getErrorJson(-3));
            }
        });
    }

    @Override
    public void handleReport(BaseInfo info, final JsResponder responder, final ActivitySDK.OnJsActionListener listener) {
        // Casting to CustomInfo; an empty type is answered with -2. Only type report is tracked
        // through DfgaManager, and every non-empty type, report included, is still passed to the
        // host listener.
        final CustomInfo mInfo = (CustomInfo) info;

        if (TextUtils.isEmpty(mInfo.getmType())) { // json数据格式错误
            responder.respond(ErrorCodeFactory.getInstance().getErrorJson(-2));
            return;
        }
        if ("report".equals(mInfo.getmType())) { // 游戏内打点埋点
            DfgaManager.getInstance().trackCustomEvent(mInfo.getmEvent(), mInfo.getData());
        }
        dispatchToListener(info, responder, listener);
    }

    @Override
    public void handleJsAction(BaseInfo info, final JsResponder responder, final ActivitySDK.OnJsActionListener listener) {
        // No validation: the action goes straight to the host listener.
        dispatchToListener(info, responder, listener);
    }

    @Override
    public void openUrl(Context mContext, BaseInfo info, final JsResponder responder) {
        // Only type openOuter is acted on, by starting an ACTION_VIEW intent; a valid URL of any
        // other type does nothing and gets no reply.
        OpenOutInfo openOutInfo = (OpenOutInfo) info;
        String url;
        url = openOutInfo.getUrl();
        if (!UrlParams.isValidUrl(url)) { // 传入的地址不合法
            responder.respond(ErrorCodeFactory.getInstance().getErrorJson(-2));
            return;
        }

        if ("openOuter".equals(openOutInfo.getType())) {
            Intent intent1 = new Intent("android.intent.action.VIEW");
            intent1.setData(Uri.parse(url));
            Logger2.info("BaseJsImpl safariOpen url=" + url);
            try {
                mContext.startActivity(intent1);
            } catch (Exception e) {
                // Launch failures, such as no app to handle the URL, are only logged and not
                // reported to the page.
                Logger2.error("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    /**
     * 分享内容
     * @param info      json数据
     * @param responder 接收方
     * @param listener  SDK的onJsActionListener
     * <p>
     */
    @Override
    public void shareContent(BaseInfo info, final JsResponder responder, final ActivitySDK.OnJsActionListener listener) {
        final ShareInfo mInfo = (ShareInfo) info;

        // Accepted when any one of a valid URL, an image or text content is present; content alone
        // with no URL is still forwarded.
        if (UrlParams.isValidUrl(mInfo.getUrl()) || !TextUtils.isEmpty(mInfo.getImg()) || !TextUtils.isEmpty(mInfo.getContent())) {
            dispatchToListener(mInfo, responder, listener);
        } else {
            // json数据格式错误
            responder.respond(ErrorCodeFactory.getInstance().getErrorJson(-2));
        }
    }

    /**
     * Forwards the original JSON to the host and converts its asynchronous answer. A string must
     * be valid JSON and gets a code field added when missing; a map is serialized, and a null or
     * empty map becomes {}. Without a listener the page gets -4 immediately.
     */
    private void dispatchToListener(BaseInfo info, final JsResponder responder, final ActivitySDK.OnJsActionListener listener) {
        Logger2.debug("mOnJsActionListener " + (listener == null ? "= null" : "!= null"));
        if (listener != null) {
            listener.onJsAction(info.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger2.info("wp_log_consoleBaseJsImpl onJsAction() onResult String: " + result);

                    if (JsonUtils.isValidJson(result)) {
                        if (!JsonUtils.hasCode(result)) { // 校验缺失code字段
                            result = JsonUtils.addCode(result);
                            sendResponse(responder, result);
                        } else {
                            sendResponse(responder, result);
                        }
                    } else {
                        Logger2.error("wp_log_consoleBaseJsImpl onJsAction() result is not valid json String.");
                        // json数据格式错误
                        sendResponse(responder, ErrorCodeFactory.getInstance().getErrorJson(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    if (result != null && result.size() > 0) {
                        Logger2.info("wp_log_consoleBaseJsImpl onJsAction onResult HashMap: " + result);
                        String map = JsonUtils.mapToJson(result);
                        sendResponse(responder, map);
                    } else {
                        Logger2.error("wp_log_consoleBaseJsImpl onResult HashMap: NULL");
                        sendResponse(responder, "{}");
                    }
                }
            });

        } else {
            // Errors while building or sending that reply are logged so a missing listener never
            // throws back into the bridge.
            try {
                sendResponse(responder, ErrorCodeFactory.getInstance().getErrorJson(-4));
            } catch (NullPointerException e) {
                Logger2.error(e.getMessage());
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
    }

    /**
     * Single exit point for replies; responder must be non-null.
     */
    private void sendResponse(JsResponder responder, String result) {
        responder.respond(result);
    }

    @Override
    public void onViewBound(View view) {
    }

    @Override
    public void handleCacheSelect(DatabaseInfo databaseInfo, JsResponder responder, View view) {
        Logger2.error("wp_log_consolecache = " + databaseInfo != null ?
                databaseInfo.getOriginalJson() :
                databaseInfo + ", webView " + (view == null ? "= null" : "!= null"));
        // The lookup runs for every type and gets a null context when no view is given, but only
        // type select sends a reply. A missing value is sent as an empty string in result.value
        // with code 0.
        String value = CookieUtils.queryCache(databaseInfo, view != null ? view.getContext() : null);
        if ("select".equals(databaseInfo.getType())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                JSONObject resultObj = new JSONObject();
                resultObj.put("value", TextUtils.isEmpty(value) ? "" : value);
                jsonObject.putOpt("result", resultObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.info("wp_log_consolecache result=" + jsonObject.toString());
            sendResponse(responder, jsonObject.toString());

        }
    }

    @Override
    public void getHeaderInfo(JsResponder responder, View view, String appName, String appId, String productId) {

        // Builds one flat result object: device fields are copied as strings, then game user
        // fields, and a user field with the same key overwrites the device one. Nested JSONObject
        // user values stay objects, others become strings. view must be non-null. A JSONException
        // stops the copy, and the reply then carries code 0 with no result field.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
            result.put("message", "成功");
            JSONObject jsonObject = new JSONObject();
            JSONObject deviceObj = DeviceInfo.getInstance().getDeviceInfo(view.getContext()
                    .getApplicationContext(), appId, productId);
            if (deviceObj != null && deviceObj.length() > 0) {
                Iterator<String> iterator = deviceObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, deviceObj.getString(key));
                }
            }

            JSONObject userObj = GameUserInfoHolder.getInstance().getGameUserInfo(view.getContext());

            if (userObj != null && userObj.length() > 0) {
                Iterator<String> iterator1 = userObj.keys();
                while (iterator1.hasNext()) {
                    String key = iterator1.next();
                    Object value = userObj.get(key);
                    //if为json类型，put，else往json里面put一个字符串
                    if (value instanceof JSONObject) {
                        jsonObject.putOpt(key, userObj.get(key));
                    } else {
                        jsonObject.put(key, userObj.getString(key));
                    }

                }
            }

            result.putOpt("result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("wp_log_consolegetHeaderInfo =" + result.toString());
        sendResponse(responder, result.toString());
    }

    @Override
    public void clearCookie(BaseInfo info, JsResponder responder, View view, String url) {
        Logger2.error("wp_log_consoleclearCookie = " + info.getOriginalJson() +
                ", webView " + (view == null ? "= null" : "!= null"));
        Logger2.error("wp_log_consoleurl = " + url);
        CookieUtils.clearCookie(url);
    }

    @Override
    public void launchWebPage(Context context, NotifyNextShowInfo info) {
        WebUrlCache.getInstance().saveCache(context, info);
    }

    @Override
    public void respondWithText(RenderPageCompleteInfo info, JsCallback jsCallback) {
        // A null info gives an empty text reply; a null callback means no reply at all.
        if (jsCallback != null) {
            jsCallback.respondText(info == null ? "" : info.url);
        }
    }

    @Override
    public void respondWithAlert(AlertInfo alertInfo, JsCallback jsCallback) {
        // A null alertInfo gives an empty message; a null callback means no reply at all.
        if (jsCallback != null) {
            jsCallback.respondAlert(alertInfo == null ? "" : alertInfo.message);
        }
    }

    @Override
    public void onInfoReceived(BaseInfo info) {

    }

    @Override
    public void onReset() {

    }
}
