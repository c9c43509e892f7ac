// Stand-in for the UniWebView Unity plugin's container of one named web view (host side).
package com.onevcat.uniwebview;

public class UniWebViewContainer {
    private final UniWebView webView;

    UniWebViewContainer(UniWebView webView) {
        this.webView = webView;
    }

    public UniWebView getWebView() {
        return webView;
    }
}
