/*
 * Holds one bridge per WebView, keyed by the id that WebViewRegistry gives the view, and routes
 * native-to-JS messages and WebView client events to the matching bridge. init comes first for a
 * view: it registers the view, builds a UniWebviewBridge when there is no dialog or an
 * ActWebViewBridge when there is one, attaches it with the config, and stores it under the view's
 * id. Later calls look up the bridge by that same id; they do nothing, or return false, when no
 * bridge is stored. release removes the map entry, releases the bridge and then drops the view
 * from WebViewRegistry, so it is the last call for a view.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.impl.JsActionDispatcher;
import com.wellevia.activity.impl.WebViewRegistry;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewBridgeManager {

    /**
     * Maps registry ids to bridges. volatile makes the field reference visible across threads but
     * adds no locking around get, put or remove.
     */
    private volatile HashMap<String, BaseWebViewBridge> mWebViewBridge = new HashMap();

    private WebViewBridgeManager() {
    }

    /**
     * The holder class creates the instance on the first call, and JVM class initialization makes
     * that creation happen once.
     */
    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化，实例化JsBridge，将JsBridge注册到webView
     * @param webView webView
     * @param config 对应该webView的页面的配置信息，相应url的信息
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig config, ActivityDialog2 activityDialog) {
        // The view is registered before the bridge is stored. The final put uses the id that the
        // registry returns for this view.
        WebViewRegistry.getInstance().addWebView(webView, activityDialog == null);

        BaseWebViewBridge webViewBridge;

        // With no dialog a UniWebviewBridge is built; with a dialog an ActWebViewBridge is built,
        // and its dispatcher also receives the dialog.
        if (activityDialog == null) {
            webViewBridge = new UniWebviewBridge(new JsActionDispatcher(webView.getContext()));
        } else {
            webViewBridge = new ActWebViewBridge(new JsActionDispatcher(webView.getContext(), activityDialog));
        }
        webViewBridge.attach(webView, config);
        Logger.d("WebViewBridgeManager init activityDialog = " + activityDialog + ", webViewBridge = " + webViewBridge);
        // A second init for the same view id replaces the earlier bridge in the map without
        // calling release2 on it.
        mWebViewBridge.put(WebViewRegistry.getInstance().getWebViewId(webView), (BaseWebViewBridge) webViewBridge);
    }

    /**
     * 原生给Js发消息（应该作为一个公共方法被调用）,不需要Js响应时调用
     *
     * @param message 要发送给Js的消息
     */
    public void nativeToJs(String message) {
        // A null WebView makes the lookup fall back to the message's webViewId or to the top view.
        nativeToJsWithWebView(message, (WebView) null);
    }

    /**
     * 原生给Js发消息（应该作为一个公共方法被调用）,需要Js响应时调用
     *
     * @param message  要发送给Js的消息
     */
    public void nativeToJs(String message, ActivitySDK.OnJsResponseListener listener) {
        nativeToJsWithWebView(message, (WebView) null, listener);
    }

    /**
     * 原生给webView加载完成的Js发消息（应该作为一个公共方法被调用）,不需要Js响应时调用
     *
     * @param message 要发送给Js的消息
     */
    public void nativeToJsWithWebView(String message, WebView webView) {
        // The bridge is chosen in this order: the given WebView's bridge; otherwise the webViewId
        // field of the message JSON; otherwise, when that field is absent or the message is not
        // JSON, the registry's top view id. For example, message {"webViewId":"w2"} with a null
        // webView goes to the bridge stored under "w2".
        if (webView != null) {
            BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
            if (webViewBridge != null) {
                webViewBridge.nativeToJs(message);
                return;
            }
        }

        // A parse failure is swallowed and leaves webViewId empty, so the top view is used.
        String webViewId = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            webViewId = jsonObject.optString("webViewId");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewRegistry.getInstance().getTopWebViewId();
        }

        BaseWebViewBridge webViewBridge = mWebViewBridge.get(webViewId);

        // When no bridge is stored under the chosen id, the message is dropped without any log.
        if (webViewBridge != null) {
            webViewBridge.nativeToJs(message);
        }
    }

    /**
     * 原生给webView加载完成的Js发消息（应该作为一个公共方法被调用）,需要Js响应时调用
     * @param message 要发送给Js的消息
     */
    public void nativeToJsWithWebView(String message, WebView webView, ActivitySDK.OnJsResponseListener listener) {
        // This uses the same three-step lookup as the overload above but sends through
        // nativeToJsWithResponse, so listener can receive the page's answer.
        if (webView != null) {
            BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
            if (webViewBridge != null) {
                webViewBridge.nativeToJsWithResponse(message, listener);
                return;
            }
        }

        String webViewId = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            webViewId = jsonObject.optString("webViewId");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewRegistry.getInstance().getTopWebViewId();
        }

        BaseWebViewBridge webViewBridge = mWebViewBridge.get(webViewId);

        if (webViewBridge != null) {
            webViewBridge.nativeToJsWithResponse(message, listener);
        }
    }

    /**
     * 原生Activity对应onActivityResult，将消息传给对应的JsBridge，做进一步处理
     */
    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent intent) {
        // A result for a view that has no stored bridge is ignored.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        if (webViewBridge != null) {
            webViewBridge.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager onPageFinished = " + webViewBridge);

        if (webViewBridge != null) {
            // The finish event goes to the bridge's onPageFinished2. The started and error
            // callbacks below are forwarded under their own names.
            webViewBridge.onPageFinished2(webView, url);
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager onPageStarted = " + webViewBridge);

        if (webViewBridge != null) {
            webViewBridge.onPageStarted(webView, url, favicon);
        }
    }

    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager onReceivedError = " + webViewBridge);

        if (webViewBridge != null) {
            webViewBridge.onReceivedError(webView, request, error);
        }
    }

    public void release(final WebView webView) {
        // The entry is removed before release2, so later lookups cannot reach a bridge that is
        // being released. The registry entry is removed last because the lookup above needs the
        // view's id.
        BaseWebViewBridge webViewBridge = mWebViewBridge.remove(WebViewRegistry.getInstance().getWebViewId(webView));
        if (webViewBridge != null) {
            webViewBridge.release2();
        }

        Logger.d("WebViewBridgeManager release baseWebviewBridge = " + webViewBridge);

        WebViewRegistry.getInstance().removeWebView(webView);
    }

    public void release(String webViewId) {
        // A null or empty id is ignored entirely, and the registry is left untouched as well.
        if (!TextUtils.isEmpty(webViewId)) {
            final BaseWebViewBridge webViewBridge = mWebViewBridge.remove(webViewId);

            if (webViewBridge != null) {
                webViewBridge.release2();
            }

            WebViewRegistry.getInstance().removeWebViewById(webViewId);
        }
    }

    public void setOnLoadListener(WebView webView, BaseWebViewBridge.PageListener listener) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        if (webViewBridge != null) {
            // The page listener is stored only when the view already has a bridge, so calling this
            // before init has no effect.
            webViewBridge.setPageListener(listener);
        }
    }

    public boolean shouldInterceptRequest(final WebView webView, String url) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager shouldInterceptRequest = " + webViewBridge);

        if (webViewBridge != null) {
            // Returns the bridge's isFontResource result for the URL, or false when no bridge is
            // stored.
            return webViewBridge.isFontResource(webView, url);
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(final WebView webView, WebResourceRequest request) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + webViewBridge);

        if (webViewBridge != null) {
            // Request form of the override check; it returns false when the view has no bridge.
            return webViewBridge.shouldOverrideUrlLoading(webView, request);
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + webViewBridge);

        if (webViewBridge != null) {
            // Plain-URL form, handled by the bridge's shouldOverrideUrlString; it returns false
            // when the view has no bridge.
            return webViewBridge.shouldOverrideUrlString(webView, url);
        }
        return false;
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, which happens on
     * the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

}
