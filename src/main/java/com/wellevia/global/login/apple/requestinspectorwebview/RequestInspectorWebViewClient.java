/*
 * Creates a RequestInspector on construction and injects its script on every page start and
 * finish. For each intercepted request it removes any form recorded for that exact URL and passes
 * it, or null, to the RequestInfo overload. Subclasses override that overload, and returning null
 * keeps normal loading.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that gives subclasses each request as a {@link RequestInfo}, with the body of a
 * form sent to redirectUrl when the inspector script recorded one.
 */
public class RequestInspectorWebViewClient extends WebViewClient {

    private final RequestInspector inspector;

    public RequestInspectorWebViewClient(WebView webView, String redirectUrl) {
        // The JavaScript interface is registered here, and WebView exposes it only from the next
        // page load, so the client must be built before the first URL loads.
        inspector = new RequestInspector(webView, redirectUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Runs on the WebView's request thread, so the lookup goes through the inspector's
        // synchronized takeConfig.
        RequestInspector.InspectorConfig config = inspector.takeConfig(request.getUrl().toString());
        return shouldInterceptRequest(view, RequestInfo.fromRequest(request, config));
    }

    /**
     * Null lets the WebView load the request itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        return null;
    }

    /**
     * The script is injected when a page starts, before its own scripts can submit a form, and
     * again when it finishes in case the first run reached the previous document; it installs
     * itself once per page.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.evaluateJavascript(RequestInspector.SCRIPT, null);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript(RequestInspector.SCRIPT, null);
        super.onPageFinished(view, url);
    }
}
