package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.impl.JsActionDispatcher;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.utils.JsonMessageUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.jsbridge.JsBridgeUtil;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.jsbridge.JsHandler;
import com.wellevia.jsbridge.JsMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the bridge name used in tracking reports and the handler that receives every
 * callWmNative call; the rest of the protocol is shared here.
 */
public abstract class BaseWebViewBridge {
    /**
     * Notified with onStart from onPageStarted; while it is null, no listener is told anything.
     */
    protected PageListener pageListener;

    /**
     * Set by attach and read by the page callbacks for the allowed domains, the debug flag and the
     * action listener; onPageFinished2 writes the last finished URL into it.
     */
    ActivityConfig config;

    /**
     * The WebView that scripts are run in; it must be set by attach before any main-thread
     * dispatch, or the requireNonNull checks throw.
     */
    WebView webView;
    /**
     * Recreated on every attach and registered under callWmNative so page calls reach the
     * subclass's handleMessage.
     */
    JsHandler callWmNativeHandler;
    // callbacks waiting for a response from the js side
    Map<String, JsCallback> callbacks = new HashMap<String, JsCallback>();
    // list for caching the js messages before the js bridge is init
    private List<JsMessage> startupMessages = new ArrayList<JsMessage>();
    /**
     * Keyed by the handler name the page puts in a message; registering a name again replaces the
     * earlier handler.
     */
    Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    /**
     * Incremented before each use, so generated ids start at 1 and never repeat within one bridge.
     */
    private long callbackId = 0;
    /**
     * Becomes true only when onPageFinished2 accepts a valid, allowed URL; attach sets it back to
     * false, and the public send methods refuse to send until it is true.
     */
    private boolean pageLoaded = false;

    protected JsActionDispatcher actions;

    public BaseWebViewBridge(JsActionDispatcher actions) {
        this.actions = actions;
    }

    protected abstract String getBridgeName();

    // ---------------Common Code--------------------------------

    private void queueMessage2(JsMessage message) {
        // A non-null list means the page has not been accepted yet, so the message waits; once
        // onPageFinished2 sets the list to null, every later message is dispatched at once.
        if (startupMessages != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(message);
        } else {
            dispatchMessage2(message);
        }
    }

    private void sendMessage(String type, String data, JsCallback cb) {
        JsMessage m = new JsMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }

        if (cb != null) {
            // The id joins the counter with the thread's CPU time in milliseconds, e.g. the third
            // callback becomes JAVA_CB_3_ followed by that time; the page echoes it back as
            // responseId.
            String callbackStr = String.format("JAVA_CB_%s", ++callbackId + "_"
                    + SystemClock.currentThreadTimeMillis());
            // Stored before the message is queued so the entry already exists when a reply comes;
            // it is removed once the reply has been handled.
            callbacks.put(callbackStr, cb);
            m.setCallbackId(callbackStr);
        }

        if (!TextUtils.isEmpty(type)) {
            m.setHandlerName(type);
        }

        queueMessage2(m);
    }

    private void setStartupMessages(List<JsMessage> msgs) {
        this.startupMessages = msgs;
    }

    private void dispatchMessage2(JsMessage message) {
        // Escapes the JSON so it can sit inside a single-quoted JavaScript string: backslashes not
        // followed by u, t, r or n are doubled, and quotes not already after a backslash get one,
        // e.g. {"a":"it's"} becomes {\"a\":\"it\'s\"}.
        String messageJSON = message
                .toJson()
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'");

        String javascriptCommand =
                String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);

        Logger.d("dispatchMessage() 1:: " + javascriptCommand);

        // The WebView is used only on the main thread; a call from any other thread is posted to
        // the WebView and comes back into this method there, and if webView is null off the main
        // thread nothing is sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Objects.requireNonNull(webView, "UniWebView can't be null!!!");
            // evaluateJavascript exists from KitKat on; older versions run the same javascript:
            // URL through loadUrl instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {
                        logResult(s);
                    }

                    public void logResult(String value) {
                        Logger.d("evaluateJavascript() value :: " + value);
                    }
                });
            } else {
                webView.loadUrl(javascriptCommand);
            }
            Logger.d("dispatchMessage() :: main thread" + javascriptCommand);
        } else if (webView != null) {
            webView.post(new Runnable() {
                public void run() {
                    dispatchMessage2(message);
                }
            });
        }
        Logger.d("dispatchMessage() :: " + javascriptCommand);
    }

    private void handleReturn(String url) {
        String functionName = JsBridgeUtil.extractFunctionName(url);
        JsCallback f = callbacks.get(functionName);
        String script = JsBridgeUtil.extractData(url);
        if (f != null) {
            f.onCallback(script);
            callbacks.remove(functionName);
        }
    }

    /**
     * Runs the script and stores returnCallback under a key JsBridgeUtil takes from the script
     * URL; the ValueCallback only logs, so the result reaches returnCallback later through
     * handleReturn.
     */
    private void loadUrl2(String jsUrl, JsCallback returnCallback) {
        Objects.requireNonNull(webView, "UniWebView can't be null!!!");
        Logger.d("loadUrl() :: jsUrl=" + jsUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsUrl, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    logResult(value);
                }

                public void logResult(String value) {
                    Logger.d("loadUrl() :: value=" + value);
                }
            });
        } else {
            webView.loadUrl(jsUrl);
        }
        callbacks.put(JsBridgeUtil.extractKey(jsUrl), returnCallback);
    }

    private List<JsMessage> getStartupMessages() {
        return startupMessages;
    }

    /**
     * Fetches the page's queued messages and handles each one. An entry with a responseId answers
     * an earlier native call, and any other entry is a call into a registered handler. Nothing
     * happens unless this runs on the main thread.
     */
    private void flushMessageQueue2() {
        Logger.d("flushMessageQueue() :: ");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl2("javascript:WebViewJavascriptBridge._fetchQueue();", new JsCallback() {
                @Override
                public void onCallback(String messageQueueString) {
                    List<JsMessage> list = null;
                    try {
                        // If parsing fails, the whole batch is dropped after the stack trace is
                        // printed.
                        list = JsMessage.parseList(messageQueueString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    if (Objects.isNull(list) || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        JsMessage m = list.get(i);
                        String responseId = m.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            // js的回应，交给等待中的回调
                            JsCallback callback = callbacks.get(responseId);
                            String responseData = m.getResponseData();
                            callback.onCallback(responseData);
                            callbacks.remove(responseId);
                        } else {
                            JsCallback responseCallback = null;
                            // js调用java方法
                            final String callbackId = m.getCallbackId();
                            // When the page gave a callbackId, the handler's reply is queued back
                            // as a response message carrying that id; otherwise the reply is
                            // thrown away.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseCallback = new JsCallback() {
                                    public void onCallback(String data) {
                                        JsMessage msg = new JsMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        queueMessage2(msg);
                                    }
                                };
                            } else {
                                responseCallback = new JsCallback() {
                                    public void onCallback(String data) {
                                        // no logic
                                    }
                                };
                            }
                            JsHandler handler;
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            // A message that names no handler, or one that is not registered, is
                            // skipped without any reply.
                            if (Objects.nonNull(handler)) {
                                handler.handle(m.getData(), responseCallback);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Called when the activity's webView call webView's onReceivedError
     *
     * @param view
     * @param request
     * @param error
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " + error.getDescription());
        Logger.e("url = " + request.getUrl().toString());
        // ignore the bridge's own load signal
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            // Reports the failing URL together with the bridge name and a small JSON object
            // holding the error code and description.
            DfgaManager.getInstance().reportErrorOpenWebUrl(request.getUrl().toString(), getBridgeName(),
                    "{\"code\":" + error.getErrorCode() + ", \"description\":\""
                            + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * Called when the activity's webView is attached
     *
     * @param webView
     * @param config
     */
    public void attach(WebView webView, ActivityConfig config) {
        // Clearing pageLoaded makes a re-attached bridge wait for a fresh onPageFinished2 before
        // the public send methods work again.
        this.webView = webView;
        this.config = config;
        this.pageLoaded = false;
        callWmNativeHandler = new JsHandler() {
            @Override
            public void handle(String message, JsCallback callback) {
                handleMessage(message, callback);
            }
        };
        // Registering under the same name each time means repeated attach calls leave just one
        // callWmNative handler.
        registerHandler("callWmNative", callWmNativeHandler);
    }

    /**
     * Called when activity's webView call webView's onPageStarted
     *
     * @param url
     * @param favicon
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DfgaManager.getInstance().reportStartOpenWebUrl(url, getBridgeName());
        Logger.d("wp_log_console_wellevia", "url = " + url);
        if (null != pageListener) {
            pageListener.onStart(url);
        }
        // The domain check runs only when the network is available: a valid URL outside
        // config.mWebSecurityDomains shows a tip and stops loading, which also needs config to be
        // set.
        if (UrlParamUtils.isNetworkAvailable(view.getContext())) {
            if (!UrlParamUtils.isDomainAllowed(url, config.mWebSecurityDomains) && UrlParamUtils.isValidUrl(url)) {
                Toast.makeText(view.getContext(), UiResources.getString(view.getContext(),
                        "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
                view.stopLoading();
            } else {
                UrlParamUtils.isValidUrl(url);
            }
        }
    }

    public void setPageListener(PageListener l) {
        this.pageListener = l;
    }

    /**
     * native to js
     *
     * @param data
     */
    public void nativeToJs(String data) {
        Logger.d("nativeToJs json: " + data);
        // Before the page is accepted, the data is logged and dropped rather than put in the
        // startup list.
        if (pageLoaded) {
            // The page's reply is passed on to config.mOnJsActionListener; whatever that listener
            // returns is only logged and never sent back to the page.
            sendMessage("nativeToJs", data, new JsCallback() {
                @Override
                public void onCallback(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (Objects.nonNull(config) && Objects.nonNull(config.mOnJsActionListener)) {
                        config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                            @Override
                            public void onResult(String json) {
                                Logger.d("wp_log_console_wellevia",
                                        "BaseWebViewBridge onResult String: " + json);
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> map) {
                                if (Objects.nonNull(map) && map.size() > 0) {
                                    Logger.d("wp_log_console_wellevia",
                                            "BaseWebViewBridge onResult HashMap: " + map);
                                    JsonMessageUtil.toJson(map);
                                } else {
                                    Logger.e("wp_log_console_wellevia",
                                            "BaseWebViewBridge onResult HashMap: NULL");
                                }
                            }
                        });
                    }
                }
            });
        } else {
            Logger.e(
                    "activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * native to js
     *
     * @param data
     */
    public void nativeToJsWithResponse(String data, ActivitySDK.OnJsResponseListener listener) {
        Logger.d("nativeToJs json: " + data);
        if (pageLoaded) {
            // The page's reply goes only to the given listener; with a null listener the reply is
            // ignored.
            sendMessage("nativeToJs", data, new JsCallback() {
                @Override
                public void onCallback(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (Objects.nonNull(listener)) {
                        Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                        listener.onJsResponse(data);
                    }
                }
            });
        } else {
            Logger.e(
                    "activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * register the handler for the call from js
     *
     * @param handlerName
     * @param handler
     */
    public void registerHandler(String handlerName, JsHandler handler) {
        // A null handler is ignored, so it cannot clear an existing registration.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // Below Android N this always returns false and leaves every URL to the WebView;
        // shouldOverrideUrlString offers the same routing for a plain string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            Logger.d("shouldOverrideUrlLoading request = " + url);
            try {
                // If decoding fails, the raw URL is kept and routing carries on with it.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                handleReturn(url);
                return true;
            } else if (url.startsWith("yy://")) {
                Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
                Logger.d("shouldOverrideUrlLoading url = " + url);
                flushMessageQueue2();
                return true;
            } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://")
                    || url.startsWith("gopay://") || url.startsWith("gojek://")) {
                // A fixed set of external app schemes is given to the system as a VIEW intent; if
                // starting it throws, false lets the WebView load the URL itself.
                try {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A URL matches only if it contains both the font path fragment and .ttf anywhere, e.g. a URL
     * ending in wmwebsources/font/a.ttf?v=1 matches.
     */
    public boolean isFontResource(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("wmwebsources/font/") && url.contains(".ttf");
    }


    /**
     * Releasing only tells the dispatcher; the bridge's maps and its WebView reference stay as
     * they are.
     */
    public void release2() {
        actions.onDestroy();
    }


    /**
     * Same routing as shouldOverrideUrlLoading, but for a plain URL string and with no Android
     * version check.
     */
    public boolean shouldOverrideUrlString(WebView view, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleReturn(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
            Logger.d("shouldOverrideUrlLoading url = " + url);
            flushMessageQueue2();
            return true;
        } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://")
                || url.startsWith("gopay://") || url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Called when activity's webView call webView's onPageFinished
     *
     * @param url
     */
    public void onPageFinished2(WebView view, String url) {
        // The URL is saved before validation, so config.mUrl holds the last finished URL even when
        // that URL is then rejected.
        if (config != null) {
            config.mUrl = url;
        }
        // For an invalid or disallowed URL this returns early: pageLoaded stays false and the
        // startup messages stay queued; with no config, only the validity check applies.
        if (!UrlParamUtils.isValidUrl(url)
                || (config != null && !UrlParamUtils.isDomainAllowed(url, config.mWebSecurityDomains))) {
            return;
        }
        pageLoaded = true;
        DfgaManager.getInstance().reportFinishOpenWebUrl(url, getBridgeName());
        Logger.d("wp_log_console_wellevia", "onPageFinished url = " + url);
        // The bridge script is injected first so that the page's bridge object exists when the
        // queued messages are run.
        JsBridgeUtil.injectScript(view, "");
        // The startup list is flushed only once; after it is set to null, queueMessage2 sends
        // directly.
        if (Objects.nonNull(getStartupMessages())) {
            for (JsMessage m : getStartupMessages()) {
                dispatchMessage2(m);
            }
            setStartupMessages(null);
        }
        //showConsole
        if (Objects.nonNull(webView) && config.mDebug) {
            actions.bindView(webView);
            webView.postDelayed(new Runnable() {
                public void run() {
                    nativeToJs("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000L);
        }
        /***
         * js action
         * funcname=custom
         * type=webviewUrlChange
         * data:{url:url}
         */
        if (Objects.nonNull(config) && Objects.nonNull(config.mOnJsActionListener)) {
            // The action listener is told twice, first that loading finished and then that the URL
            // changed, with the URL included; both results are ignored.
            Logger.d("wp_log_console_wellevia", "onPageFinished mOnJsActionListener onJsAction");
            JSONObject loadFinishJsonObject = new JSONObject();
            try {
                loadFinishJsonObject.put("funcname", "custom");
                loadFinishJsonObject.put("type", "webviewLoadFinished");
            } catch (JSONException e) {

            }
            config.mOnJsActionListener.onJsAction(loadFinishJsonObject.toString(), new ResultCallBack() {
                @Override
                public void onResult(String json) {

                }

                @Override
                public void onResultMap(HashMap<String, Object> map) {

                }
            });

            JSONObject urlChangeJsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                urlChangeJsonObject.put("funcname", "custom");
                urlChangeJsonObject.put("type", "webviewUrlChange");
                data.put("url", url);
                urlChangeJsonObject.put("data", data);
            } catch (JSONException e) {

            }
            config.mOnJsActionListener.onJsAction(urlChangeJsonObject.toString(), new ResultCallBack() {
                @Override
                public void onResult(String json) {

                }

                @Override
                public void onResultMap(HashMap<String, Object> map) {

                }
            });
        }
    }

    /**
     * js 给到native的消息回调
     *
     * @param data     入参
     * @param callback 回调接口
     */
    protected abstract void handleMessage(String data, JsCallback callback);

    /**
     * Called with the activity's result; nothing to do by default.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Of these callbacks, only onStart is called in this class.
     */
    public interface PageListener {
        /**
         * 开始加载web
         *
         * @param data
         */
        void onStart(String data);

        /**
         * 加载完成
         *
         * @param data
         */
        void onFinish(String data);

        /**
         * 加载失败
         *
         * @param data
         */
        void onError(String data);
    }
}
