// Stand-in for the UniWebView Unity plugin's WebView (host side): a named WebView that registers itself with ContainerManager.
package com.onevcat.uniwebview;

import android.content.Context;
import android.webkit.WebView;

public class UniWebView extends WebView {
    private String name;
    private UniWebViewClient _webClient;

    public UniWebView(Context context, String name) {
        super(context);
        this.name = name;
        getSettings().setJavaScriptEnabled(true);
        _webClient = new UniWebViewClient();
        setWebViewClient(_webClient);
        ContainerManager.Companion.getInstance().addContainer(name, new UniWebViewContainer(this));
    }

    public String getName() {
        return name;
    }
}
