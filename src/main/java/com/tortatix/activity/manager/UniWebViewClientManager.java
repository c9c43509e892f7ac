/*
 * Keeps an older entry point that passes each WebView client event and nativeToJs call straight to
 * the WebViewBridgeManager singleton, holding no state of its own. It therefore needs
 * WebViewBridgeManager.init to have run first, and the URL override results it returns are those
 * of that bridge.
 */
package com.tortatix.activity.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.jsbridge.WebViewBridgeManager;

//JS 交互桥接
@Deprecated
public class UniWebViewClientManager {

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UniWebViewClientManager instance = new UniWebViewClientManager();
    }

    private UniWebViewClientManager(){}

    public static UniWebViewClientManager getInstance() {
        return SingletonHolder.instance;
    }

    public void nativeToJs(String funcname, String data) {
        WebViewBridgeManager.getInstance().nativeToJs(funcname, data);
    }

    public void onPageFinished(WebView view, String url) {
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }

    /**
     * Both overloads return the bridge's answer unchanged; true tells the WebView not to load the
     * URL itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
    }
}
