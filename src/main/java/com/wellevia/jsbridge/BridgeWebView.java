/*
 * WebView that enables JavaScript, which the injected bridge script needs, and DOM storage as soon
 * as it is built. It has only a Context constructor, so it cannot be inflated from layout XML.
 */
package com.wellevia.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 开启 JS 的 WebView；桥的收发逻辑在 BaseWebViewBridge 中。
 */
public class BridgeWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
