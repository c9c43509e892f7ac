/*
 * Wraps AbstractBrower's WebView with the activity page's behaviour: navigation bar, load
 * progress, a main-frame error screen, page file uploads, and a bar style read from the url.
 * loadUrl is the entry point: it sets up request interception on the ActWebViewClient and applies
 * the barStyle parameter before loading. Bar buttons map to WebView history. Close, open-outside
 * and background-colour events go out through BrowerListener. A file chooser request waits in
 * filePathCallback until the host passes the picker's result to onActivityResult, so the host must
 * forward it.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.models.BarStyle;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

/**
 * 活动页面的浏览器：导航栏、进度、加载失败提示、页面文件选择，以及 url 参数 barStyle 指定的导航栏样式
 */
public class Brower extends AbstractBrower {

    /**
     * 0：无导航栏；1：显示导航栏；2：问卷样式，只有关闭按钮
     */
    public static final int BAR_STYLE_NONE = 0;
    public static final int BAR_STYLE_NORMAL = 1;
    public static final int BAR_STYLE_SURVEY = 2;

    /**
     * Passed to onStartActivityForResult and matched in onActivityResult; a result with any other
     * code is ignored here.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10002;

    /**
     * Brower reaches its host only through these callbacks: closing, starting the file picker for
     * a result, opening a url outside, and setting the web background colour.
     */
    public interface BrowerListener {
        void onClose();

        void onStartActivityForResult(Intent intent, int requestCode);

        void onOpenOuter(String url);

        void onSetBackgroundColor(String color);
    }

    // 这些字段在父类构造中（initFinish）之后才赋值，不能带初始值
    private ActWebViewClient webViewClient;
    private BrowerListener browerListener;
    /**
     * Set when the page opens a file chooser and cleared once a result has been delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * When true, the bar style can never show the external-browser button.
     */
    private boolean survey;
    /**
     * Enables offline interception in loadUrl, together with the PreloadManager check on each url.
     */
    private boolean offlineEnable;

    public Brower(Context context) {
        super(context);
    }

    /**
     * Enables JavaScript and installs both clients on mWebView. webViewClient is created only
     * here, so a loadUrl before this runs fails on null.
     */
    @Override
    void initFinish() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        webViewClient = new ActWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error screen; a failed image or script request
                // leaves the page up.
                if (request.isForMainFrame()) {
                    showErrorImage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? error.getErrorCode() : -1);
                }
            }
        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Passes WebView progress, 0 to 100, to AbstractBrower's setProgress.
                setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // With no host to start the picker, returning false leaves the request unhandled
                // by Brower.
                if (browerListener == null) {
                    return false;
                }
                // A request still waiting is answered with null first, so the older page input is
                // released before it is replaced.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                // The intent comes from WebView's params and carries the page's accept types. The
                // result comes back through onActivityResult with FILE_CHOOSER_REQUEST_CODE;
                // returning true promises that delivery.
                browerListener.onStartActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
    }

    public void setOnBrowerListener(BrowerListener listener) {
        this.browerListener = listener;
    }

    /**
     * Resets the bar, then applies a preset. NONE hides the whole bar (type -1). NORMAL shows back
     * and forward, and SURVEY hides them. Refresh and browser are always hidden and close is
     * always shown. Any value other than 0 or 1 acts like SURVEY, e.g. 5 shows the bar with only
     * close.
     */
    public void setBarStyle(int barStyle) {
        setNavDefault();
        setNavVisibility(barStyle != BAR_STYLE_NONE, -1);
        boolean normal = barStyle == BAR_STYLE_NORMAL;
        setNavVisibility(normal, NavigationBar.BUTTON_BACK);
        setNavVisibility(normal, NavigationBar.BUTTON_FORWARD);
        setNavVisibility(false, NavigationBar.BUTTON_REFRESH);
        setNavVisibility(false, NavigationBar.BUTTON_BROWSER);
        setNavVisibility(true, NavigationBar.BUTTON_CLOSE);
    }

    public void setSurvey(boolean survey) {
        this.survey = survey;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    @Override
    public void loadUrl(String url) {
        // Interception is set from the url: its INTERCEPT_KEY parameter, its directory, the full
        // url, and offline loading, which needs both offlineEnable and PreloadManager to agree.
        webViewClient.setIntercept(UrlParamUtils.getUrlParam(url, ActWebViewClient.INTERCEPT_KEY), getUrlDir(url), url,
                offlineEnable && PreloadManager.getInstance().isOfflineLoadType(url));
        // The style is applied before loading. A url without barStyle leaves the previous style in
        // place.
        parseBarStyle(url);
        super.loadUrl(url);
    }

    /**
     * url 参数 barStyle 为 Base64 编码的 JSON（见 BarStyle），没有时保持原样
     */
    public void parseBarStyle(String url) {
        String param = UrlParamUtils.getUrlParam(url, "barStyle");
        if (TextUtils.isEmpty(param)) {
            return;
        }
        BarStyle style;
        try {
            // Query decoding turns '+' into space, so spaces are turned back into '+' before
            // Base64 decoding; a value read as "ab c" is decoded as "ab+c".
            style = new BarStyle(new String(Base64.decode(param.replace(' ', '+'), Base64.DEFAULT), "UTF-8"));
        } catch (Exception e) {
            Logger.e("parseBarStyle " + e.getMessage());
            return;
        }
        Logger.d("parseBarStyle " + style);
        setNavPos(style.getPos());
        setNavBackground(style.getBgColor());
        setNavProgressColor(style.getProgressColor());
        // Each state is on only when it is exactly "1"; any other value, null included, hides that
        // part. -1 targets the whole bar.
        setNavVisibility("1".equals(style.getBarState()), -1);
        setNavVisibility("1".equals(style.getBackState()), NavigationBar.BUTTON_BACK);
        setNavVisibility("1".equals(style.getForwardState()), NavigationBar.BUTTON_FORWARD);
        setNavVisibility("1".equals(style.getRefreshState()), NavigationBar.BUTTON_REFRESH);
        // Survey pages never show the external-browser button, whatever the style says.
        setNavVisibility("1".equals(style.getBrowserState()) && !survey, NavigationBar.BUTTON_BROWSER);
        setNavVisibility("1".equals(style.getCloseState()), NavigationBar.BUTTON_CLOSE);
        // -1 is used for the bar background image. Images load asynchronously, and empty or
        // non-http(s) urls keep the current image.
        loadNavImage(style.getBgImg(), -1);
        loadNavImage(style.getBackImg(), NavigationBar.BUTTON_BACK);
        loadNavImage(style.getForwardImg(), NavigationBar.BUTTON_FORWARD);
        loadNavImage(style.getRefreshImg(), NavigationBar.BUTTON_REFRESH);
        loadNavImage(style.getBrowserImg(), NavigationBar.BUTTON_BROWSER);
        loadNavImage(style.getCloseImg(), NavigationBar.BUTTON_CLOSE);
        // Only when a colour is given, it is applied to the web view and also reported to the
        // host.
        if (!TextUtils.isEmpty(style.getWebBgColor())) {
            setWebBackground(style.getWebBgColor());
            if (browerListener != null) {
                browerListener.onSetBackgroundColor(style.getWebBgColor());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to the host and are ignored.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            onActivityResultInternal(resultCode, data);
        }
    }

    /**
     * 把文件选择结果交给页面，取消时回 null
     */
    public void onActivityResultInternal(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        // Cancel or failure sends null, which the page sees as no file chosen; parseResult turns
        // the returned intent into uris.
        filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK
                ? WebChromeClient.FileChooserParams.parseResult(resultCode, data) : null);
        // Cleared so a later result with the same code is not delivered twice.
        filePathCallback = null;
    }

    private void loadNavImage(final String imageUrl, final int buttonType) {
        if (!UrlParamUtils.isValidUrl(imageUrl)) {
            return;
        }
        // The download runs in the background, and the image is applied on the main thread, where
        // views must be changed.
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequest.loadBitmap(imageUrl, new HttpCallback() {
                    @Override
                    public void onResponse(final Object result) {
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setNavImage(buttonType, (Bitmap) result);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure is only logged; the button keeps its current image.
                        Logger.e("load nav image failed: " + imageUrl);
                    }
                });
            }
        });
    }

    private static String getUrlDir(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    @Override
    public void onNavBack() {
        // When goBack returns false, a toast with the wp_act_web_first_page string is shown
        // instead.
        if (!goBack()) {
            showTip(UiResources.getString(getContext(), "wp_act_web_first_page"));
        }
    }

    @Override
    public void onNavForward() {
        goForward();
    }

    @Override
    public void onNavRefresh() {
        goReload();
    }

    @Override
    public void onNavOpenOuter() {
        if (browerListener != null) {
            browerListener.onOpenOuter(getCurrentUrl());
        }
    }

    @Override
    public void onNavClose() {
        if (browerListener != null) {
            browerListener.onClose();
        }
    }

    @Override
    public void onReload() {
        loadCorret();
        goReload();
    }

    @Override
    public void onErrorClose() {
        // Closing from the error screen takes the same path as the bar's close button.
        onNavClose();
    }

    private void showTip(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }
}
