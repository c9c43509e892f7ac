/*
 * Holds the one active bridge between a WebView page and native code, and forwards page events,
 * activity results and native-to-JS calls to it. init chooses the bridge kind, binds it to the
 * WebView and config, and registers the callback with the WebView's context. Every other method
 * reads the bridge field, so none of them may run before init.
 */
package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.bridge.BridgeCallback;
import com.tortatix.activity.registry.JsBridgeRegistry;

//h5 与 native 交互桥接
public class WebViewBridgeManager {

    /**
     * volatile, so a bridge set by init on one thread is seen by calls on another. It stays null
     * until the first init, and each init replaces it.
     */
    private volatile WebviewBridge mWebviewBridge;

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    private WebViewBridgeManager(){

    }

    public static WebViewBridgeManager getInstance(){
        return SingletonHolder.instance;
    }

    @Deprecated
    public void init(WebView webView, ActivityConfig config, BridgeCallback callBack){
        // Without a callback the default bridge is used; any non-null callback selects the
        // callback bridge.
        mWebviewBridge = callBack == null ? new DefaultWebviewBridge() : new CallbackWebviewBridge();
        mWebviewBridge.init(webView, config);
        JsBridgeRegistry.getInstance().register(webView.getContext(), callBack);
    }

    public void nativeToJs(String funcName, String data){
        mWebviewBridge.nativeToJs(funcName, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mWebviewBridge.onActivityResult(requestCode, resultCode, data);
    }

    public void onPageFinished(WebView view, String url){
        mWebviewBridge.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon){
        mWebviewBridge.onPageStarted(view, url, favicon);
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        mWebviewBridge.onReceivedError(view, request, error);
    }

    public void release(){
        mWebviewBridge.release();
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
        return mWebviewBridge.shouldOverrideUrlLoading(view, request);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url){
        return mWebviewBridge.shouldOverrideUrlLoading(view, url);
    }
}
