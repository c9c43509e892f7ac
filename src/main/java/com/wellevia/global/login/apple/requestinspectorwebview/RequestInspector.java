/*
 * Collects form submissions reported by the injected script into a map keyed by the absolute
 * action URL, where the WebViewClient picks them up when the matching request arrives. The
 * constructor registers this object under the name the script calls, so it must run before the
 * page loads. recordFormSubmission fills the map from the JavaScript bridge and takeConfig empties
 * it entry by entry, both while holding the map's lock.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the body of form submissions, which shouldInterceptRequest cannot see. The script from
 * {@link #SCRIPT} reports each submission through the JavaScript interface below; only forms sent
 * to the redirect URL are kept, so bodies of other pages (passwords) are never stored.
 */
public class RequestInspector {

    /**
     * Must match the global name that SCRIPT calls.
     */
    private static final String INTERFACE_NAME = "RequestInspection";

    /**
     * Hooks form.submit() and submit events, and sends the form as an urlencoded body with the
     * absolute action URL and the page that sent it.
     */
    static final String SCRIPT = "(function(){if(window.__requestInspector)return;window.__requestInspector=true;"
            + "function rec(f){try{var p=[];for(var i=0;i<f.elements.length;i++){var e=f.elements[i];"
            + "if(!e.name||e.disabled)continue;if((e.type=='checkbox'||e.type=='radio')&&!e.checked)continue;"
            + "p.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value));}"
            + "var a=new URL(f.getAttribute('action')||location.href,location.href).href;"
            + "RequestInspection.recordFormSubmission(a,(f.method||'GET').toUpperCase(),p.join('&'),location.href,f.enctype||'');}catch(x){}}"
            + "var s=HTMLFormElement.prototype.submit;HTMLFormElement.prototype.submit=function(){rec(this);s.call(this);};"
            + "window.addEventListener('submit',function(e){rec(e.target);},true);})();";

    private final String redirectUrl;
    /**
     * Written from the JavaScript bridge thread and read from the WebView's request thread.
     */
    private final Map<String, InspectorConfig> recorded = new HashMap<>(4);

    /**
     * Registering the interface does not install the hooks; RequestInspectorWebViewClient injects
     * SCRIPT on each page.
     */
    public RequestInspector(WebView webView, String redirectUrl) {
        this.redirectUrl = redirectUrl;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    @JavascriptInterface
    public void recordFormSubmission(String url, String method, String body, String referer, String enctype) {
        // Submissions whose URL does not start with redirectUrl are dropped, and a null
        // redirectUrl records nothing.
        if (url == null || redirectUrl == null || !url.startsWith(redirectUrl)) {
            return;
        }
        Logger2.debug("--RequestInspector--form " + method + " recorded, body length: " + (body == null ? 0 : body.length()));
        Map<String, String> headers = new HashMap<>(2);
        // The form's enctype becomes the Content-Type header; a form without one gets no header.
        if (enctype != null && !enctype.isEmpty()) {
            headers.put("Content-Type", enctype);
        }
        synchronized (recorded) {
            // A second submission to the same URL replaces the first; Accept is left empty.
            recorded.put(url, new InspectorConfig(WebViewRequestType.FORM, headers, referer, "", body));
        }
    }

    /**
     * Hands out the recorded submission for this URL once; null when none was recorded.
     */
    InspectorConfig takeConfig(String url) {
        synchronized (recorded) {
            // Removing makes each entry one-shot, so a second request to the same URL gets null.
            // The key must equal the request URL string exactly.
            return recorded.remove(url);
        }
    }

    /**
     * Immutable holder for one recorded submission; the headers map is handed out as it is.
     */
    public static class InspectorConfig {
        private final WebViewRequestType type;
        private final Map<String, String> headers;
        private final String referer;
        private final String accept;
        private final String postData;

        InspectorConfig(WebViewRequestType type, Map<String, String> headers, String referer, String accept, String postData) {
            this.type = type;
            this.headers = headers;
            this.referer = referer;
            this.accept = accept;
            this.postData = postData;
        }

        public WebViewRequestType getType() {
            return type;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getReferer() {
            return referer;
        }

        public String getAccept() {
            return accept;
        }

        public String getPostData() {
            return postData;
        }
    }
}
