/*
 * Handles callWmNative calls from the page: the JSON payload is parsed into a typed info object
 * and routed by its funcname. Functions owned by JsActionDispatcher are answered there and return
 * at once, while others only do local work or checks. Everything else falls through to
 * config.mOnJsActionListener, whose result becomes the JSON reply to the page. A failed check
 * replies with the -2 error response, and a missing action listener with -4.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.impl.JsActionDispatcher;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.JsonParser;
import com.wellevia.activity.models.SafariOpenInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.JsonMessageUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.jsbridge.JsCallback;
import com.brimemex.tool.console.ConsoleManager;

import java.util.HashMap;
import java.util.Objects;

final class UniWebviewBridge extends BaseWebViewBridge {

    public UniWebviewBridge(JsActionDispatcher actions) {
        super(actions);
    }

    /**
     * js 给到native的消息回调
     *
     * @param data     入参
     * @param callback 回调接口
     */
    private void handleMessageFromJs(String data, final JsCallback callback) {
        Logger.d("UniWebviewBridge handleMessageFromJs data: " + data);
        // Without config the call returns with no reply at all to the page.
        if (Objects.isNull(config)) {
            Logger.e("config can't be null!!! please invoke ActivitySDK#init first!!!");
            return;
        }
        // Each branch below casts baseInfo to the type it expects for its funcname, relying on
        // JsonParser returning that subtype.
        final BaseInfo baseInfo = JsonParser.parse(data);
        Logger.d("UniWebviewBridge handleMessageFromJs baseInfo: " + baseInfo.toString() + "-" + baseInfo.getFuncname());
        // getUserMes needs no local work and goes on to the action listener.
        if ("getUserMes".equals(baseInfo.getFuncname())) {
            //in actions, answer js with config.mOnJsActionListener => onJsAction
        } else if ("custom".equals(baseInfo.getFuncname())) {
            CustomInfo customInfo = (CustomInfo) baseInfo;
            // A custom call with no type gets the -2 error and still continues to the action
            // listener below.
            if (TextUtils.isEmpty(customInfo.getmType())) {
                String errorJson = ErrorMessages.getInstance().getErrorResponse(-2);
                callback.onCallback(errorJson);
            } else if ("report".equals(customInfo.getmType())) {
                DfgaManager.getInstance().reportCustomizeWebUrl(customInfo.getmEvent(), customInfo.getData());
            } else if ("customReport".equals(customInfo.getmType())) {
                DfgaManager.getInstance().customReport(customInfo.getmEvent(), customInfo.getData());
            }
            try {
                // webviewClose is checked apart from the type chain above, and any exception from
                // closing is only printed.
                if ("webviewClose".equals(((CustomInfo) baseInfo).getmType())) {
                    Logger.d("UniWebView webviewClose");
                    UniWebViewManager.getInstance().closeUniWebView(this.webView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("share".equals(baseInfo.getFuncname())) {
            ShareInfo shareInfo = (ShareInfo) baseInfo;
            // A share call passes if it has at least one of a valid URL, an image or content;
            // otherwise it gets the -2 error and still reaches the action listener.
            if (UrlParamUtils.isValidUrl(shareInfo.getUrl()) || !TextUtils.isEmpty(shareInfo.getImg()) || !TextUtils.isEmpty(shareInfo.getContent())) {
                //in actions, answer js with config.mOnJsActionListener => onJsAction
            } else {
                String errorJson = ErrorMessages.getInstance().getErrorResponse(-2);
                callback.onCallback(errorJson);
            }
        } else if ("safariOpen".equals(baseInfo.getFuncname())) {
            SafariOpenInfo safariOpenInfo = (SafariOpenInfo) baseInfo;
            String url = safariOpenInfo.getUrl();
            // Only the openOuter type opens the URL in an outside viewer; with other types a valid
            // URL does nothing here and the call just falls through.
            if (UrlParamUtils.isValidUrl(url)) {
                if ("openOuter".equals(safariOpenInfo.getType())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));//Url 就是你要打开的网址
                    if (null != webView) {
                        webView.getContext().startActivity(intent);
                    }
                }
            } else {
                String errorJson = ErrorMessages.getInstance().getErrorResponse(-2);
                callback.onCallback(errorJson);
            }
        } else if ("close".equals(baseInfo.getFuncname())) {
            // Close releases the console, blanks the page and clears its history, notifies
            // mOnWebCloseListener and asks the manager to close the view, then still goes on to
            // the action listener.
            ConsoleManager.getInstance().release();
            Logger.d("UniWebviewBridge FUN_CLOSE");
            if (Objects.nonNull(webView)) {
                Logger.d("clear webview");
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
            }

            if (config.mOnWebCloseListener != null) {
                Logger.d("onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }

            // 释放
            UniWebViewManager.getInstance().closeUniWebView(this.webView);
        } else if ("log".equals(baseInfo.getFuncname())) {
            JsLogInfo jsLogInfo = (JsLogInfo) baseInfo;
            ConsoleManager.getInstance().addLog(jsLogInfo.getLog(), jsLogInfo.getLevel(), baseInfo.getFuncname());
        } else if ("ajax".equals(baseInfo.getFuncname())) {
            AjaxInfo ajaxInfo = (AjaxInfo) baseInfo;
            // The key is looked up by the signature the page names and passed to the dispatcher
            // with the headers and channel and media ids; the dispatcher alone answers through
            // callback.
            String signKey = config.mSignatureInfo.get(ajaxInfo.getSignature());
            actions.sendRequest(signKey, ajaxInfo, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);
            return;
        } else if ("database".equals(baseInfo.getFuncname())) {
            // database, clearCookie and getDeviceInfo each map to a dispatcher call that takes the
            // callback and returns, so the action listener never sees them.
            DatabaseInfo databaseInfo = (DatabaseInfo) baseInfo;
            actions.showDialog(databaseInfo, callback, this.webView);
            return;
        } else if ("clearCookie".equals(baseInfo.getFuncname())) {
            actions.showShareView(baseInfo, callback, this.webView, config.mUrl);
            return;
        } else if ("getDeviceInfo".equals(baseInfo.getFuncname())) {
            actions.showPopup(callback, this.webView, config.mUrl, config.mChannelId, config.mMediaId);
            return;
        } else if ("showConsole".equals(baseInfo.getFuncname())) {
            // showConsole binds the WebView to the dispatcher and sends no reply.
            actions.bindView(this.webView);
            return;
        }
        // Calls that did not return above are passed on with the raw JSON string the page sent.
        if (Objects.nonNull(config.mOnJsActionListener)) {
            config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                @Override
                public void onResult(String value) {
                    Logger.d("wp_log_console_wellevia", "UniWebviewBridge onResult String: " + value);
                    // Valid JSON that is not an array is wrapped with wrapJson, arrays go back
                    // unchanged, and anything else becomes the -2 error.
                    if (JsonMessageUtil.isValidJson(value)) {
                        String json;
                        if (!JsonMessageUtil.isJsonArray(value)) {
                            json = JsonMessageUtil.wrapJson(value);
                        } else {
                            json = value;
                        }
                        callback.onCallback(json);
                    } else {
                        Logger.e("wp_log_console_wellevia", "UniWebviewBridge onJsAction() result is not valid json String.");
                        String errorJson = ErrorMessages.getInstance().getErrorResponse(-2);
                        callback.onCallback(errorJson);
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> value) {
                    // A null or empty map is answered with an empty JSON object rather than an
                    // error.
                    if (Objects.nonNull(value) && value.size() > 0) {
                        Logger.d("wp_log_console_wellevia", "UniWebviewBridge onResult HashMap: " + value);
                        String json = JsonMessageUtil.toJson(value);
                        callback.onCallback(json);
                    } else {
                        Logger.e("wp_log_console_wellevia", "UniWebviewBridge onResult HashMap: NULL");
                        // 返回一个空的JSON对象
                        callback.onCallback("{}");
                    }
                }

            });
        } else {
            // Without an action listener, every call that reaches here gets the -4 error response.
            String errorJson = ErrorMessages.getInstance().getErrorResponse(-4);
            callback.onCallback(errorJson);
        }
    }

    @Override
    protected String getBridgeName() {
        return "unityweb";
    }

    @Override
    protected void handleMessage(String data, JsCallback callback) {
        handleMessageFromJs(data, callback);
    }
}
