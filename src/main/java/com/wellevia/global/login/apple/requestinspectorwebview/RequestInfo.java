/*
 * Holds one WebView resource request as fixed values. fromRequest builds the header map in three
 * layers, and each layer overrides the one before it on equal keys. The first layer is the
 * CookieManager cookie for the URL under the key cookie. The second is the config headers and the
 * third is the request's own headers, both with lowercased keys. Referer, accept and post data
 * come only from the config, while the URL, method and the frame, redirect and gesture flags come
 * from the request.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {

    private final WebViewRequestType type;

    private final String url;

    private final String method;

    private final String referer;

    /**
     * Stored by reference, not copied; fromRequest fills it with lowercase keys and always
     * includes a cookie entry.
     */
    private final Map<String, String> headers;

    private final String accept;

    private final String postData;

    private final boolean isMainFrame;

    private final boolean isRedirect;

    private final boolean hasGesture;

    public RequestInfo(WebViewRequestType type, String url, String method, String referer, Map<String, String> headers, String accept, String postData, boolean isMainFrame, boolean isRedirect, boolean hasGesture) {
        this.type = type;
        this.url = url;
        this.method = method;
        this.referer = referer;
        this.headers = headers;
        this.accept = accept;
        this.postData = postData;
        this.isMainFrame = isMainFrame;
        this.isRedirect = isRedirect;
        this.hasGesture = hasGesture;
    }

    public static RequestInfo fromRequest(WebResourceRequest request, RequestInspector.InspectorConfig config) {
        // Without a config the type defaults to HTML, and referer, accept and postData all stay
        // empty.
        WebViewRequestType type = config != null ? config.getType() : WebViewRequestType.HTML;

        String url = request.getUrl().toString();

        String cookie = CookieManager.getInstance().getCookie(url);
        // getCookie returns null when the URL has no cookies, so the empty string keeps the cookie
        // entry present and non-null.
        if (cookie == null) {
            cookie = "";
        }

        Map<String, String> headers = new HashMap<>(16);
        headers.put("cookie", cookie);

        //config headers
        if (null != config) {
            Map<String, String> configHeaders = new HashMap<>(16);
            Map<String, String> headersTmp = config.getHeaders();
            for (Map.Entry<String, String> entry : headersTmp.entrySet()) {
                // Lowercasing lets config keys override earlier entries regardless of case; for
                // example a config header named Cookie replaces the CookieManager value.
                configHeaders.put(entry.getKey().toLowerCase(), entry.getValue());
            }
            headers.putAll(configHeaders);
        }

        Map<String, String> requestHeaders = new HashMap<>(16);
        for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
            requestHeaders.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        // Applied last, so request headers win; for example a request that carries Cookie: a=1
        // replaces both the CookieManager value and any config cookie.
        headers.putAll(requestHeaders);

        boolean isRedirect = false;
        // isRedirect is only available from API 24, so older devices always report false.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isRedirect = request.isRedirect();
        }

        // A config value that is null or empty leaves the field as the empty string, never null.
        String referer = "";
        String accept = "";
        String postData = "";

        if (null != config) {
            if (!TextUtils.isEmpty(config.getReferer())) {
                referer = config.getReferer();
            }
            if (!TextUtils.isEmpty(config.getAccept())) {
                accept = config.getAccept();
            }
            if (!TextUtils.isEmpty(config.getPostData())) {
                postData = config.getPostData();
            }
        }

        return new RequestInfo(
                type,
                url,
                request.getMethod(),
                referer,
                headers,
                accept,
                postData,
                request.isForMainFrame(),
                isRedirect,
                request.hasGesture());
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public String getPostData() {
        return postData;
    }

}
