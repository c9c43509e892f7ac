/*
 * Serves a WebView's requests from local sources when the url calls for it, and forwards page
 * events to WebViewBridgeManager. shouldInterceptRequest tries three sources in a fixed order.
 * First, urls with the local-file prefix are rewritten to https and served from a cached or
 * downloaded file. Next, custom-protocol urls are read straight from disk. Last, matching font
 * requests are answered from the app's assets, but only when setIntercept has enabled this. All
 * other requests, and any source that fails, fall back to WebViewClient's default. setIntercept
 * fills the fields that control the first and third stages, so it should be called before loading
 * starts.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.cache.WebViewProxyCache;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NativeFileUploadHelper;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActWebViewClient extends WebViewClient {

    public static final String INTERCEPT_KEY = "intercept";
    /**
     * Only the exact string "1" turns on font interception; null or any other value leaves it off.
     */
    private static final String INTERCEPT_ENABLE = "1";

    /**
     * mIntercept, newLoadType, mPrefixUrl and mUrl are set together by setIntercept and only read
     * in shouldInterceptRequest.
     */
    private String mIntercept;
    private boolean newLoadType = false;
    private String mPrefixUrl = "";
    private String mUrl = "";

    /**
     * 根据路径获取字体文件
     */
    public InputStream getFontInputStream(Context context, String path) {
        // Returns null for an empty path, for a path without both the font folder and ".ttf", and
        // when the asset cannot be opened.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Logger.d("wp_log_console_wellevia", "font load url:" + path);

        InputStream inputStream = null;
        if (!TextUtils.isEmpty(path) && path.contains("wmwebsources/font/") && path.contains(".ttf")) {
            try {
                // 获取字体文件名
                String filePath = path.substring(path.indexOf("wmwebsources/font/")
                        + "wmwebsources/font/".length(), path.indexOf(".ttf") + ".ttf".length());
                if (!TextUtils.isEmpty(filePath)) {
                    Logger.d("wp_log_console_wellevia", "font filePath:" + path);
                    // The asset path is relative to the root of the app's assets folder. An
                    // IOException is printed and null is returned.
                    inputStream = context.getAssets().open(filePath);
                    inputStream = new BufferedInputStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d("ActWebViewClient onPageFinished url=" + url);
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewBridgeManager.getInstance().onPageStarted(view, url,favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Logger.e("onReceivedError Deprecated code = " + errorCode);
        Logger.e("onReceivedError Deprecated description = " + description);
        Logger.e("onReceivedError Deprecated failingUrl = " + failingUrl);
    }

    // 没有被废弃的新方法
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // getErrorCode and getDescription on WebResourceError need API 23, so older devices skip
        // only the logging.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int code = error.getErrorCode();
            String url = request.getUrl().toString();
            Logger.e("code = " + code);
            Logger.e("description = " + error.getDescription());
            Logger.e("url = " + url);
        }

        // The bridge is told about every error, whatever the API level.
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }


    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Configures interception: intercept enables font serving, and newLoadType chooses
     * resolveLocalFile (using the prefix and page url) over downloadAndCacheFile when the proxy
     * cache has no file.
     */
    public void setIntercept(String intercept,String localLoadPrefix,String url,boolean newLoadType) {
        mIntercept = intercept;
        mPrefixUrl = localLoadPrefix;
        mUrl = url;
        this.newLoadType = newLoadType;
        Logger.d("ActWebViewClient setIntercept mIntercept=" + mIntercept + ", mPrefixUrl = " + mPrefixUrl);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("shouldInterceptRequest mIntercept =" + mIntercept + ", url = " + url+", thread = "+Thread.currentThread());

        if (NativeFileUploadHelper.isLocalFileUrl(url)) {

            // The local prefix is rewritten to https and the rewritten url is used from here on
            String localFilePrefix = NativeFileUploadHelper.localFilePrefix;
            String newUrlPrefix = "https://";
            // Replaces every occurrence of the local prefix, ignoring case. Pattern.quote and
            // quoteReplacement make both strings match literally, so no character in them acts as
            // regex syntax.
            url = url.replaceAll("(?i)" + Pattern.quote(localFilePrefix), Matcher.quoteReplacement(newUrlPrefix));

            try {

                String filePath = "";


                // When the close-local-cache query parameter is "1", the proxy cache is skipped
                // and the file is always downloaded again.
                if (TextUtils.equals("1", UrlParamUtils.getQueryParam(url, NativeFileUploadHelper.closeLocalCacheAction))) {

                    filePath = PreloadManager.getInstance().downloadAndCacheFile(url);
                } else {

                    // The proxy cache is checked first; newLoadType only matters when it has no
                    // file for this url.
                    filePath = WebViewProxyCache.getInstance().getFilePath(url);

                    if (TextUtils.isEmpty(filePath)) {

                        if (newLoadType) {
                            filePath = PreloadManager.getInstance().resolveLocalFile(mPrefixUrl, mUrl, url);
                        } else {
                            filePath = PreloadManager.getInstance().downloadAndCacheFile(url);
                        }

                    }

                }

                Logger.d("shouldInterceptRequest load cache localPath =" + filePath);

                if (TextUtils.isEmpty(filePath)) {
                    super.shouldInterceptRequest(view, url);
                }

                // A buffered stream is needed because guessContentTypeFromStream reads ahead with
                // mark and reset, and a plain FileInputStream does not support mark.
                InputStream fis = new BufferedInputStream(new FileInputStream(filePath));

                String mine = HttpURLConnection.guessContentTypeFromStream(fis);

                // The open stream is handed to WebView, which reads the response body from it.
                WebResourceResponse response = new WebResourceResponse(mine, "UTF-8", fis);

                return response;

            } catch (Exception e) {

                // Any failure, including an empty or missing path, is only logged. Control then
                // goes on to the custom-protocol and font checks with the rewritten url.
                Logger.e("shouldInterceptRequest Exception e =" + e.getMessage() + " , remoteUrl = " + url);
            }
        }

        if (NativeFileUploadHelper.isCustomProtocolUrl(url)) {
            try {

                // Removes the custom prefix everywhere, ignoring case, and treats what remains,
                // trimmed, as an absolute file path.
                String localPath = url.replaceAll("(?i)" + Pattern.quote(NativeFileUploadHelper.customProtocolPrefix), "");
                InputStream fis = new BufferedInputStream(new FileInputStream(localPath.trim()));

                Logger.d("shouldInterceptRequest load local filePath =" + localPath);

                String mime = HttpURLConnection.guessContentTypeFromStream(fis);
                WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", fis);
                return response;

            } catch (Exception e)

            {
                // A missing or unreadable file is only logged, and the request goes on to the font
                // check.
                Logger.d("shouldInterceptRequest Exception e =" + e.getMessage());
            }

        }

        Logger.d("shouldInterceptRequest check mIntercept = " + mIntercept + ", url = " + url);
        // Both the setIntercept flag and the bridge manager must agree before the font asset is
        // served.
        if (INTERCEPT_ENABLE.equals(mIntercept)
                && WebViewBridgeManager.getInstance().shouldInterceptRequest(view, url)) {
            try {
                // The body may be a null stream when getFontInputStream finds no asset; the
                // response is still returned.
                WebResourceResponse response = new WebResourceResponse("application/octet-stream", "UTF-8",  getFontInputStream(view.getContext(), url));
                // setResponseHeaders needs LOLLIPOP. The wildcard allow-origin header lets pages
                // from any origin use the served font.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Map<String, String> responseHeads = new HashMap<>();
                    responseHeads.put("access-control-allow-origin", "*");
                    response.setResponseHeaders(responseHeads);
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.d("shouldOverrideUrlLoading request loading = " + request);
        // The WebResourceRequest variant is only handled on N or later; the bridge gets first say
        // and super decides otherwise.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                    || super.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading url loading = " + url);
        // An empty url is never overridden, so WebView handles it.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // On N and later, any scheme other than http, https, file or yy is consumed here by
        // returning true, so WebView neither loads it nor passes it to the bridge.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if(!url.startsWith("http://")
                    && !url.startsWith("https://")
                    && !url.startsWith("file:///")
                    && !url.startsWith("yy://")){
                Logger.d("shouldOverrideUrlLoading, url = " + url);
                return true;
            }
        }
        // The bridge may claim the url; otherwise the default WebViewClient decision applies.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                || super.shouldOverrideUrlLoading(view, url);
    }
}
