/*
 * Connects an activity web page to the host app, either by hooking an existing WebView or by
 * opening the page in an ActivityDialog. init stores the config and a main-thread Handler.
 * setUniWebView then routes that WebView's page events through WebViewBridgeManager, while
 * showActivityDialog opens the URL in the dialog instead. The webView and dialog fields record
 * which surface is current: each path clears the other, and the nativeToJs methods forward
 * messages only when one of them is set. init must run before setUniWebView, showActivityDialog or
 * showSurveyUrl, because those read config without a further null check. Survey display reuses the
 * dialog path but writes survey fields into the shared config, which showWebViewWithUrl resets.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.common.ActivityDataManager;
import com.wellevia.global.core.web.common.DialogSizeCalculator;
import com.wellevia.global.core.web.common.ErrorCodeFactory;
import com.wellevia.global.core.web.common.ScreenMetrics;
import com.wellevia.global.core.web.common.ServiceInitializer;
import com.wellevia.global.core.web.common.WebUrlCache;
import com.wellevia.global.core.web.dfga.DfgaManager;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ActivitySDKImpl implements IActivity {

    /**
     * Shared with the dialog and the bridge and mutated in place by showSurveyUrl and
     * showWebViewWithUrl, so whichever shows next sees the latest survey flags and bar style.
     */
    private ActivityConfig config;
    /**
     * Bound to the main looper so bridge calls from any thread run on the UI thread; null until
     * init, and while null the nativeToJs overloads drop messages without logging.
     */
    private Handler handler;
    /**
     * Set by showActivityDialog and cleared by setUniWebView and release; a non-null, showing
     * dialog blocks a second showActivityDialog.
     */
    private ActivityDialog dialog;
    /**
     * Set by setUniWebView and cleared by showActivityDialog, so at most one of webView and dialog
     * is normally non-null.
     */
    private WebView webView;
    /**
     * Bar style captured at init; showWebViewWithUrl copies it back into config because
     * showSurveyUrl overwrites config.barStyle with 2.
     */
    private int barStyle;

    @Override
    @Deprecated
    public void init(ActivityConfig config) {
        // Logs before the null check so a missing config still leaves a trace, then requireNonNull
        // fails fast with NullPointerException.
        Logger2.info("wp_log_consoledebug = " + (config == null ? "null" : config.mDebug));
        Objects.requireNonNull(config, "config can't be null!!!");
        this.config = config;
        barStyle = config.barStyle;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The context is ignored; setup that needs one is deferred to initSdkComponents, which runs
     * from setUniWebView and showActivityDialog.
     */
    @Override
    public void init(final Context context, ActivityConfig config) {
        init(config);
    }

    /**
     * 设置UniWebView的WebViewClient
     *
     * @param uniWebView uniWebview
     * @param client     原来uniWebview的WebViewClient
     */
    @Override
    public void setUniWebView(final WebView uniWebView, final WebViewClient client) {
        Objects.requireNonNull(uniWebView, "uniWebView can't be null!!!");
        // Requires init to have run, since initSdkComponents reads config.mDfgaInterface.
        Objects.requireNonNull(config, "config can't be null!!! please invoke ActivitySDK#init first!!!");
        this.initSdkComponents(uniWebView.getContext());
        DfgaManager.getInstance().initAppInfo(uniWebView.getContext(), sdkVersion());
        // Taking over the caller's WebView drops any dialog reference, so nativeToJs and later
        // show calls treat this WebView as the active surface.
        webView = uniWebView;
        dialog = null;
        // Without a caller client, page events go only to the bridge. With one, each callback goes
        // to the bridge first and then to the caller's client, so the bridge always sees page
        // start and finish before caller code.
        if (client == null) {
            WebViewBridgeManager.getInstance().init(webView, config, null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger2.info("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger2.info("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // WebResourceRequest.getUrl exists from Lollipop, so the URL is only logged
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger2.info("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }

                    // Below Nougat the bridge is not consulted in this overload; WebView on those
                    // releases calls the String overload below instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) ||
                                super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger2.info("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= " + url);
                    // True tells WebView the URL was consumed and not to load it; the bridge gets
                    // first refusal, then default handling.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) ||
                            super.shouldOverrideUrlLoading(view, url);
                }
            });
        } else {
            WebViewBridgeManager.getInstance().init(webView, config, null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger2.info("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                    client.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger2.info("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                    client.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    // The request-based onReceivedError overload exists from Marshmallow, so older
                    // releases report errors only to the bridge, not to the caller's client.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        client.onReceivedError(view, request, error);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger2.info("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Short-circuit order is bridge, then caller client, then default: the
                        // first true ends the chain, so the caller never sees a URL the bridge
                        // intercepts.
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) ||
                                client.shouldOverrideUrlLoading(view, request) ||
                                super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger2.info("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) ||
                            client.shouldOverrideUrlLoading(view, url) ||
                            super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }

    /**
     * Gated by WebUrlCache. When allowed, the survey listeners and flag are cleared and the
     * init-time bar style is restored, so a normal page never inherits settings left by an earlier
     * showSurveyUrl. When refused, nothing is shown and the cache listener is detached.
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String finalUrl) {
        boolean allowshow = WebUrlCache.getInstance().isUrlAllowed(activity, finalUrl);
        if (allowshow) {
            this.config.mOnSurveyCloseListener = null;
            this.config.mOnSurveyFinishListener = null;
            this.config.isSurvey = false;
            this.config.barStyle = barStyle;

            showActivityDialog(activity, finalUrl);
        } else {
            WebUrlCache.getInstance().setListener(null);
        }
    }

    /**
     * 以DIALOG的样式去展示活动
     */
    void showActivityDialog(Activity act, String url) {
        // Only one dialog at a time: a request while one is visible is reported through
        // WebUrlCache.notifyFail and dropped, leaving the showing dialog untouched.
        if (dialog != null && dialog.isShowing()) {
            Logger2.info("dialog is showing");
            WebUrlCache.getInstance().notifyFail(-506, "已有活动正在显示.");
            return;
        }
        // Component setup runs on every show with the activity context, not once per process.
        this.initSdkComponents(act);
        Logger2.info("wp_log_consoleweb load url:" + url);
        dialog = ActivityDialog.newInstance(url);
        dialog.setConfig(config);
        // Width and height are derived from the URL string itself by DialogSizeCalculator.
        dialog.setSize(DialogSizeCalculator.getWidth(url), DialogSizeCalculator.getHeight(url));
        dialog.show(act.getFragmentManager(), "activity");
        // Clearing webView leaves the dialog as the only active surface for nativeToJs.
        webView = null;
    }

    @Override
    @Deprecated
    public void nativeToJs(String type, String data) {
        // An empty or null type throws IllegalArgumentException here, whereas nativeToJsUseJSON
        // only logs and returns.
        if (TextUtils.isEmpty(type)) {
            Logger2.error("wp_log_consolenativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }

        // Type and data are packed into one message string and sent through the single-argument
        // overload, which does the main-thread posting.
        if (webView != null || dialog != null) {
            nativeToJs(JsonUtils.toJsMessage(type, data));
        } else {
            Logger2.error("please show activity url first!!!");
        }
    }

    @Override
    public void nativeToJs(final String json) {
        // With neither surface set, the message is dropped with an error log; delivery is
        // asynchronous, so this returns before the page receives anything.
        if (webView != null || dialog != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json);
                    }
                });
            }
        } else {
            Logger2.error("please show activity url first!!!");
        }
    }

    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> data) {
        // Unlike the deprecated string overload, an empty type is logged and ignored rather than
        // thrown.
        if (TextUtils.isEmpty(type)) {
            Logger2.error("wp_log_consolenativeToJsUseJSON type can't be null!!!");
            return;
        }

        if (webView != null || dialog != null) {
            nativeToJs(JsonUtils.mapToJsMessage(type, data));
        } else {
            Logger2.error("wp_log_consoleplease show activity url first!!!");
        }
    }

    @Override
    public void nativeToJs(final String json, final ActivitySDK.OnJsResponseListener listener) {
        // Same routing as nativeToJs(String); when the message is dropped, listener is never
        // called.
        if (webView != null || dialog != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json, listener);
                    }
                });
            }
        } else {
            Logger2.error("please show activity url first!!!");
        }
    }

    @Override
    public void release() {
        Logger2.info("release");
        // Only the dialog is dismissed and forgotten; webView is left as is, so an attached
        // WebView stays a valid target for nativeToJs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void close() {
        // Unlike release, the dialog reference is kept, so nativeToJs still treats the dialog as
        // active afterwards.
        if (dialog != null && dialog.isShowing()) {
            Logger2.info("close() dialog is showing");
            dialog.closePage();//此方法关闭当前页面，同时底层断开与h5页面的通信，去除JS bridge
        }
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        Logger2.info("wp_log_consoleActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void bindUniWebViewToBridge() {
        // Only logs; the bridge is bound to the WebView in setUniWebView.
        Logger2.info("wp_log_consoleActivitySDKImpl bindUniWebViewToBridge");
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        // Only logs the list; nothing is fetched here.
        Logger2.info("wp_log_consoleActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    @Override
    public void showSurveyUrl(Activity act, String url, ActivitySDK.OnWebCloseListener closeListener, ActivitySDK.OnSurveyFinishListener finishListener) {
        //notify calling client
        if (closeListener != null) {
            // Listeners are replaced only when non-null, so a null argument keeps whatever an
            // earlier survey stored in config.
            config.mOnSurveyCloseListener = closeListener;
        }
        if (finishListener != null) {
            config.mOnSurveyFinishListener = finishListener;
        }
        // isSurvey and bar style 2 stay on the shared config after this dialog closes, until
        // showWebViewWithUrl resets them.
        config.isSurvey = true;
        config.barStyle = 2;
        showActivityDialog(act, url);
    }

    @Override
    public void getActivityData(Context context, String actKey, String terminals, HashMap<String, String> extraParams, boolean debug, boolean isLangSuffixed, ActivitySDK.OnActivityDataListener listener) {
        String key;
        String channelId;
        String mediaId;
        try {
            // Each config value falls back to null when init has not run, so the request is still
            // made, with a null key, channel or media id. The key is looked up in mSignatureInfo
            // by the terminals string.
            key = config != null && config.mSignatureInfo != null ? config.mSignatureInfo.get(terminals) : null;
            channelId = config != null ? config.mChannelId : null;
            mediaId = config != null ? config.mMediaId : null;
            Logger2.info("wp_log_consoleActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataManager.getInstance().requestActivityData(context, actKey, terminals, key, extraParams, debug, isLangSuffixed, channelId, mediaId, listener);
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so listener may never be called.
            ex.printStackTrace();
        }
    }

    @Override
    public String sdkVersion() {
        // The same string is passed to DfgaManager.initAppInfo in setUniWebView.
        return "2.78.0";
    }

    /**
     * Uses the application context so no Activity is handed to the long-lived singletons. config
     * must be set, because the Dfga delegate is read from it.
     */
    private void initSdkComponents(final Context context) {
        Objects.requireNonNull(context, "context can't be null!!!");
        final Context applicationContext = context.getApplicationContext();
        ErrorCodeFactory.getInstance().init(applicationContext);
        ServiceInitializer.getInstance().init(applicationContext);
        DfgaManager.getInstance().setDelegate(config.mDfgaInterface);
        ScreenMetrics.getInstance().updateScreenSize(applicationContext);
    }
}
