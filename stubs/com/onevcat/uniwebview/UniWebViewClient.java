// Stand-in for the UniWebView Unity plugin's WebViewClient (host side).
package com.onevcat.uniwebview;

import android.webkit.WebViewClient;

public class UniWebViewClient extends WebViewClient {
}
