/*
 * Shows a web page inside a dialog fragment, sized and placed from an ActivityConfig, and links it
 * to the JS bridge, embedded video players, an image preview list and a sensor-driven rotation
 * listener. newInstance stores the URL, and setConfig plus the other setters are meant to run
 * before the view is built, because initWebView only runs when a config is present. onCreate reads
 * the URL, onCreateView applies cutout flags and sets up the WebView, and onActivityCreated checks
 * the domain, loads the page or its offline copy, and starts a timeout that closes the dialog
 * unless the page finishes or fails first. close() notifies listeners, tears down the browser and
 * handler, then dismisses after a short delay, while lifecycle callbacks pause, resume and release
 * the players and the orientation listener.
 */
package com.wellevia.activity.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.impl.WebViewRegistry;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.CutoutUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.video.live.LivePlayerManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.brimemex.tool.console.ConsoleManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：WELLEVIA 页面弹窗
 */

public class ActivityDialog2 extends BaseDialogFragment {

    /**
     * Main-looper handler that runs the load timeout and deferred UI work; close() clears its
     * queue and sets it to null.
     */
    private Handler handler;

    private ActivityConfig config;

    private String url;

    /**
     * True between onSaveInstanceState and the next onResume, so dismissDialog can choose
     * dismissAllowingStateLoss while the state is already saved.
     */
    private boolean mSaveState;

    private WMVodPlayer vodPlayer;

    private WMLivePlayer livePlayer;

    private ImagePreviewListView previewListView;

    /**
     * Load timeout in seconds, multiplied by 1000 when it is posted; 0 turns the timeout off. It
     * defaults to 5 even when off-screen loading is off.
     */
    private long offScreenTimeOut = 5;

    private boolean cutOutAdapt = false;

    /**
     * Set by setNewActivity; when true, onCreateView applies the cutout mode without asking
     * whether the host activity already lays out into the cutout.
     */
    private boolean newActivity = false;

    /**
     * When set, close() first sends a webviewClosingSoon action to the config's JS action
     * listener.
     */
    private boolean closingSoon = false;

    private OrientationEventListener orientationListener;

    /**
     * Only gates the sensor callback and re-enabling in onResume; the listener is never disabled
     * when this becomes false, so its callback simply returns early.
     */
    private boolean orientationEnabled = false;

    /**
     * Display rotation captured when the listener is enabled; 0 and non-0 values pick two
     * different branches in onOrientationChanged.
     */
    private int surfaceRotation = 0;

    public interface OnDismissListener {
        void onDismissed();
    }

    private OnDismissListener dismissListener;

    /**
     * The URL goes into the arguments bundle, so it survives fragment re-creation and onCreate
     * reads it back under the same "url" key.
     */
    public static ActivityDialog2 newInstance(String url) {
        ActivityDialog2 fragment = new ActivityDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL has to match one of the config's security domains; otherwise the user sees a
        // toast and the dialog closes without loading anything.
        if (UrlParamUtils.isSecurityDomain(url, config.mWebSecurityDomains)) {

            Logger.d("onActivityCreated loadUrl: " + url);
            browser.setBarStyle(config.barStyle);
            browser.setSurvey(config.isSurvey);
            browser.setOfflineEnable(config.offlineEnable);

            if (config != null && config.offlineEnable) {
                // The offline manager can hand back a local copy of the page; when it returns a
                // different URL, the bar style is still parsed from the original URL, since the
                // local one would not carry those parameters.
                String offlineUrl = OfflineManager.getInstance().getUrlByOffline(browser.getContext().getApplicationContext(), url);
                Logger.d("ActivityDialog onActivityCreated offlineUrl =" + offlineUrl);
                browser.loadUrl(offlineUrl);
                if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                    browser.parseBarStyle(url);
                }
            } else {
                browser.loadUrl(url);
            }

            // Runs after loadUrl because it makes the browser transparent, so the window
            // background set here shows through behind the page.
            setWebBackground();

            Logger.d("onActivityCreated mHandler = " + handler + ", mOffScreenTimeOut = " + offScreenTimeOut);
            // With the default of 5 seconds, the runnable closes the dialog after 5000 ms unless
            // onFinish or onError in the page listener clears the handler's queue first.
            if (handler != null && offScreenTimeOut > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("OffScreenLoad mOffScreenTimeOut = " + offScreenTimeOut);
                        close();
                    }
                }, offScreenTimeOut * 1000);
            }
        } else {
            showToast(UiResources.getString(getActivity(), "wp_act_security_domain_tip"));
            close();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the bridge that owns this WebView, which pairs with
        // onStartActivityForResult in the browser listener.
        WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(Looper.getMainLooper());

        // Tracking info is set up before anything else runs, using the host activity.
        DfgaManager.getInstance().initAppInfo(getActivity(), "1.17.0");

        url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + url + ", getActivity() = " + getActivity());
        // After re-creation the config comes back from the bundle written in onSaveInstanceState,
        // and the screen size is measured again for the new activity.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("config");
            ScreenMetrics.getInstance().loadScreenSize(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Logger.d("onCreateView isCutoutModeEdges = " + CutoutUtils.isCutoutModeEdges(getActivity()));
        // Cutout short-edge mode is only available from API 28. A dialog in a new activity gets it
        // whenever cutout adaptation is requested, either on the fragment or in the config. A
        // dialog in an existing activity also needs that activity to be in short-edges mode
        // already.
        if (newActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDialog() != null && getDialog().getWindow() != null && (cutOutAdapt || (config != null && config.cutOutAdapt))) {
            Logger.d("onCreateView mIsNewActivity cutOutAdapt");
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(lp);
        } else if (!newActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDialog() != null && getDialog().getWindow() != null && CutoutUtils.isCutoutModeEdges(getActivity()) && (cutOutAdapt || (config != null && config.cutOutAdapt))) {
            Logger.d("onCreateView cutOutAdapt");
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(lp);
        }

        // The browser view comes from the base class; the WebView is only set up when a config
        // exists, because initWebView reads it throughout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (config != null) {
            initWebView();
        }

        return view;
    }

    /**
     * Removes these named JavaScript interfaces from the WebView; any Throwable is caught so setup
     * carries on if the removal fails.
     */
    private void removeJsInterfaces(WebView mWebView) {
        if (mWebView != null) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * UA后追加WPSDK信息
     *
     * @param oldUa 原始UA头
     */
    private String appendUserAgentInfo(final String oldUa) {
        // Appends tab-separated key/value pairs to the existing UA, so a UA "X" becomes
        // "X\tsdkname/activitysdk\tsdkversion/…\tos/…" and so on, ending with the OS version.
        StringBuilder newUa = new StringBuilder(oldUa);
        newUa.append("\t").append("sdkname").append("/").append("activitysdk")
                .append("\t").append("sdkversion").append("/").append("1.17.0").append("\t").append("os").
                append("/").append("2").append("\t").append("appversion").append("/").append(DeviceInfoUtils.getAppVersionName(getActivity())).
                append("\t").append("packagename").append("/").append(DeviceInfoUtils.getPackageName2(getActivity())).
                append("\t").append("osversion").append("/").append(DeviceInfoUtils.getOsVersion());
        return newUa.toString();
    }

    private void setDialogBackground(String color) {
        Logger.d("setDialogBackground color=" + color);
        // Null or empty colours are ignored; Color.parseColor throws on strings it cannot parse,
        // such as "red1", and the catch logs that instead of crashing.
        if (TextUtils.isEmpty(color)) return;
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(e.toString());
        }
    }

    private void initWebView() {
        // File and content access are enabled, so pages loaded from the offline copy can reach
        // local resources.
        browser.getWebView().getSettings().setAllowFileAccess(true);
        browser.getWebView().getSettings().setAllowContentAccess(true);

        String ua = browser.getWebView().getSettings().getUserAgentString();
        browser.getWebView().getSettings().setUserAgentString(appendUserAgentInfo(ua));
        browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
        browser.getWebView().getSettings().setDisplayZoomControls(false);
        browser.getWebView().getSettings().setUseWideViewPort(true);
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        // Mixed-content settings only exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            //移除影响js的注入
            removeJsInterfaces(browser.getWebView());
        }
        Logger.d("mConfig (x,y)=(%d, %d), %d x %d", config.mX, config.mY, config.mWidth, config.mHeight);
        // The dialog only gets the configured geometry when its right and bottom edges, from dp
        // converted to pixels, stay inside the screen. For example, mX 20 and mWidth 300 give 320
        // dp, which must convert to fewer pixels than the screen width. Otherwise the window keeps
        // its default size and position.
        int sw = ScreenMetrics.getInstance().getScreenWidth();
        int sh = ScreenMetrics.getInstance().getScreenHeight();
        int parentRight = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mX + config.mWidth);
        int parentBottom = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mY + config.mHeight);

        if (parentRight < sw && parentBottom < sh) {
            browser.setWebSize(config.mWidth, config.mHeight);
            setDialogPosition(config.mX, config.mY);
            // In off-screen mode the window shrinks to 1x1 so the page can render without being
            // seen; onFinish gives it its real size later.
            if (offScreenLoad) {
                setDialogSize(1, 1);
            } else {
                setDialogSize(config.mWidth, config.mHeight);
            }
        }

        setDialogTouchOutside();

        // Routes browser events back to this dialog: close, activity launches, external links
        // (falling back to the dialog's own URL when none is given) and background colour changes.
        browser.setOnBrowerListener(new Brower.BrowerListener() {
            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onStartActivityForResult(Intent intent, int requestCode) {
                ActivityDialog2.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onOpenOuter(String url) {
                String currentUrl = !TextUtils.isEmpty(url) ? url : ActivityDialog2.this.url;
                Logger.d("currentUrl = " + currentUrl);
                openExternalUrl(currentUrl);
            }

            @Override
            public void onSetBackgroundColor(String color) {
                setDialogBackground(color);
            }
        });

        // Registers this WebView with the bridge together with the config and this dialog, so
        // bridge calls can reach the players and preview methods below.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);

        WebViewBridgeManager.getInstance().setOnLoadListener(browser.getWebView(), new BaseWebViewBridge.PageListener() {
            @Override
            public void onStart(String url) {
                Logger.d("onLoadStart width = " + config.mWidth + ", height = " + config.mHeight);
            }

            @Override
            public void onFinish(String url) {
                Logger.d("onLoadFinish width = " + config.mWidth + ", height = " + config.mHeight);

                // Clears the pending load timeout so a finished page is not closed.
                handler.removeCallbacksAndMessages(null);

                // Resizes the off-screen dialog once it has loaded: it uses the configured rect
                // when that fits the screen, and otherwise the full screen size in pixels. It then
                // enables the orientation listener, which is the path that starts it for
                // off-screen loads.
                if (offScreenLoad) {
                    int sw = ScreenMetrics.getInstance().getScreenWidth();
                    int sh = ScreenMetrics.getInstance().getScreenHeight();
                    int parentRight = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mX + config.mWidth);
                    int parentBottom = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mY + config.mHeight);
                    if (parentRight < sw && parentBottom < sh) {
                        setDialogPosition(config.mX, config.mY);
                        setDialogSize(config.mWidth, config.mHeight);
                    } else {
                        if (getDialog() != null && getDialog().getWindow() != null) {
                            Logger.d("onLoadFinish setDialogSize screenWidth = " + sw + ", screenHeight = " + sh);
                            getDialog().getWindow().setLayout(sw, sh);
                        }
                    }
                    updateOrientationListener();
                }
            }

            @Override
            public void onError(String url) {
                Logger.d("onLoadTimeOut width = " + config.mWidth + ", height = " + config.mHeight);
                handler.removeCallbacksAndMessages(null);

                // A failed load closes the dialog only while the timeout feature is on; with
                // offScreenTimeOut set to 0 the dialog stays open.
                if (offScreenTimeOut > 0) {
                    close();
                }
            }
        });

        DebugManager.getInstance().applyDebugConfig(browser.getWebView(), config);

        // Turns device tilt in degrees (0–359) into rotateScreen calls. The local rotation field
        // remembers which side the content was last turned to, so repeated readings in the same
        // band do nothing.
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            private int rotation = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                // Bands used below: readings from 10 to 350 count as tilted, 81–99 and 261–279 are
                // the two landscape bands, and anything under 10 or over 350 counts as upright.
                // Other angles are ignored.
                if (orientation == ORIENTATION_UNKNOWN) return;
                if (!orientationEnabled) {
                    return;
                }
                // With the display already rotated, a landscape reading turns the content back to
                // 0, but only if rotation was set or currentRotation holds Integer.MAX_VALUE. An
                // upright reading turns it toward 1 when the display is at ROTATION_90 and toward
                // -1 otherwise.
                if (surfaceRotation != 0/*Surface.ROTATION_0*/) {
                    if ((orientation <= 350 && orientation >= 10)) {
                        if (orientation > 80 && orientation < 100) {//横屏(反向)
                            if (rotation == 0) {
                                if (currentRotation != Integer.MAX_VALUE) {
                                    return;
                                }
                            } else {
                                rotation = 0;
                            }
                        } else if (orientation > 260 && orientation < 280) {//横屏(正向)
                            if (rotation == 0) {
                                if (currentRotation != Integer.MAX_VALUE) {
                                    return;
                                }
                            } else {
                                rotation = 0;
                            }
                        } else {
                            return;
                        }
                        rotateScreen(0, false);
                    } else {
                        Logger.d("onOrientationChanged mSurfaceRotation = " + surfaceRotation + ", rotation = " + rotation);
                        if (rotation != 1 && rotation != -1) {
                            if (getDisplayRotation() == Surface.ROTATION_90) {
                                rotation = 1;
                            } else {
                                rotation = -1;
                            }
                            rotateScreen(rotation, false);
                        }
                        if (currentRotation == Integer.MAX_VALUE) {
                            if (surfaceRotation == Surface.ROTATION_90) {
                                rotation = 1;
                            } else {
                                rotation = -1;
                            }
                            rotateScreen(rotation, false);
                        }
                    }
                } else {
                    // Upright display: currentRotation at Integer.MAX_VALUE is first reset with
                    // rotateScreen(0, true).
                    if (currentRotation == Integer.MAX_VALUE) {
                        rotateScreen(0, true);
                    }
                    if ((orientation <= 350 && orientation >= 10)) {
                        // For example, with rotation 0 a 90° reading calls rotateScreen(1, true);
                        // if that succeeds, rotation becomes -1 and later readings near 90° hit
                        // case -1 and return. A reading near 270° while rotation is 1 instead
                        // turns back to 0.
                        if (orientation > 80 && orientation < 100) {//横屏(反向)
                            switch (rotation) {
                                case -1:
                                    return;
                                case 0:
                                    if (rotateScreen(1, true)) {
                                        rotation = -1;
                                    }
                                    return;
                                case 1:
                                    if (!rotateScreen(0, true)) {
                                        return;
                                    }
                                    break;
                                default:
                                    return;
                            }
                        } else if (orientation > 260 && orientation < 280) {//横屏(正向)
                            switch (rotation) {
                                case -1:
                                    if (!rotateScreen(0, true)) {
                                        return;
                                    }
                                    break;
                                case 0:
                                    if (rotateScreen(-1, true)) {
                                        rotation = 1;
                                    }
                                    return;
                                case 1:
                                default:
                                    return;
                            }
                        } else {
                            return;
                        }
                        // Reached only after a successful turn back to 0 from either landscape
                        // band.
                        rotation = 0;
                    } else {
                        // Tilting back to upright, for example to 5°, undoes a previous turn:
                        // rotation returns to 0 and rotateScreen(0, true) runs once.
                        if (rotation != 0) {
                            rotation = 0;
                            rotateScreen(rotation, true);
                        }
                    }
                }
            }
        };

        updateOrientationListener();
    }

    private void updateOrientationListener() {
        // Posted so the listener is enabled, and the display rotation read, on the main thread
        // after the current work. Callers that switch orientationEnabled off rely on the sensor
        // callback checking the flag.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orientationEnabled) {
                    orientationListener.enable();
                    surfaceRotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().
                            getRotation();
                    Logger.e("mSurfaceRotation = " + surfaceRotation);
                }
            }
        });
    }

    private int getDisplayRotation() {
        return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * 设置网页背景
     */
    private void setWebBackground() {
        if (config != null) {
            Logger.d("setWebBgConfig mBgImage=" + config.mBgImage + " mBgColor=" + config.mBgColor + " mBgColorHex=" + config.mBgColorHex);
            // Colour sources are checked in order: a hex string first, then an int colour (-1
            // means unset), then a drawable resource id above 0. The image case sets the resource
            // directly and returns, skipping the ColorDrawable step.
            if (config.mBgImage > 0 || config.mBgColor != -1 || !TextUtils.isEmpty(config.mBgColorHex)) {
                try {
                    if (browser != null) {
                        browser.setTransparent();
                    }
                    Window window = getDialog().getWindow();
                    if (window != null) {
                        ColorDrawable drawable = null;
                        if (!TextUtils.isEmpty(config.mBgColorHex)) {
                            drawable = new ColorDrawable(Color.parseColor(config.mBgColorHex));
                        } else if (config.mBgColor != -1) {
                            drawable = new ColorDrawable(config.mBgColor);
                        } else if (config.mBgImage > 0) {
                            window.setBackgroundDrawableResource(config.mBgImage);
                            return;
                        }
                        window.setBackgroundDrawable(drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(e.toString());
                }
            }
        }
    }

    private void setDialogTouchOutside() {
        Logger.d("wp_log_console_wellevia", "canTouchOutside=" + (config != null && config.canTouchOutside));
        Window window = getDialog().getWindow();
        if (window != null) {
            // Off-screen dialogs and configs that allow it let touches outside the window pass to
            // the windows behind, and the dim behind is removed.
            if (offScreenLoad || (config != null && config.canTouchOutside)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(8);
                Logger.d("wp_log_console_wellevia", "setDialogTouchOutside canTouchOutside =" + config.canTouchOutside);
            }
        }
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (config != null) {
            // Engine use of the config also switches on the base class's top-left gravity.
            topLeftGravity = config.useByEngine;
        }
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置是否适配刘海屏
     */
    public void setCutOutAdapt(boolean isCutOutAdapt) {
        Logger.d("wp_log_console_wellevia", "setCutOutAdapt:" + isCutOutAdapt);
        this.cutOutAdapt = isCutOutAdapt;
    }

    public void setOffScreenLoad(boolean isLoad, long timeOut) {
        Logger.d("wp_log_console_wellevia", "setOffScreenLoad:" + isLoad + " timeout:" + timeOut);
        offScreenLoad = isLoad;
        if (isLoad) {
            // For example, (true, 0) gives 5 seconds and (true, 8) gives 8. With isLoad false, a
            // timeout of 0 or less turns the timeout off, and a positive one leaves the current
            // value as it is.
            offScreenTimeOut = timeOut <= 0 ? 5 : timeOut;// 渲染超时时间，不传的话默认为5秒
        } else {
            if (timeOut <= 0) {
                offScreenTimeOut = 0; // 渲染超时为0，不触发WebView渲染超时功能
            }
        }
    }

    public boolean isCutOutAdapt() {
        // True if cutout adaptation is requested by either the config or the setter.
        return (config != null && config.cutOutAdapt) || cutOutAdapt;
    }

    public boolean setPreviewList(ImageBrowserInfo info) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + info);
        // Returns false while a preview is already showing. The view is created once, full size
        // over the browser, and reused on later calls; info must not be null.
        if (previewListView != null && previewListView.getVisibility() == View.VISIBLE) {
            return false;
        }

        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + previewListView);
        if (previewListView == null) {
            previewListView = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            browser.addView(previewListView, layoutParams);
        }

        previewListView.setImgListUrl(info.imageUrls, info.index);
        previewListView.setVisibility(View.VISIBLE);

        return true;
    }

    public boolean addLivePlayer(WMLivePlayer player, final VideoInfo2 videoInfo, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("setLivePlayer player = " + player + ", mWMVodPlayer = " + vodPlayer);
        // A new live player is accepted only when none is held or the held one has been detached
        // from its parent.
        boolean canCreate = (livePlayer != null && livePlayer.getParent() == null) || livePlayer == null;
        Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate) {
            livePlayer = player;
            // Inserted at index 0 so it is drawn beneath the other children of the browser.
            // Autoplay is posted so playback starts after the view is attached.
            browser.addView(livePlayer, 0, layoutParams);
            if (videoInfo.autoPlay) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setLivePlayer videoConfig.url = " + videoInfo.url);
                        livePlayer.startPlay(videoInfo.url);
                    }
                });
            }
            return true;
        }
        return false;
    }

    public boolean addVodPlayer(WMVodPlayer player, final VideoSourceInfo sourceInfo, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("addVodPlayer player = " + player + ", mWMVodPlayer = " + vodPlayer);
        boolean canCreate = (vodPlayer != null && vodPlayer.getParent() == null) || vodPlayer == null;
        Logger.d("addVodPlayer canCreate = " + canCreate);
        // Besides the free-slot check, the source needs at least one URL; playback is always
        // posted, so it starts after the player is added on top of the browser's children.
        if (canCreate && sourceInfo != null && sourceInfo.urls != null && sourceInfo.urls.size() > 0) {
            vodPlayer = player;
            browser.addView(player, layoutParams);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VodPlayerManager.getInstance().playVideo(vodPlayer, sourceInfo);
                }
            });
            return true;
        }
        return false;
    }

    public void close() {
        Logger.i("ActivityDialog close");

        // The steps run in order: the closing-soon JS notice and the close listeners fire while
        // the browser still exists, and only then is it torn down.
        ConsoleManager.getInstance().release();

        if (closingSoon && config != null && config.mOnJsActionListener != null) {
            Logger.d("wp_log_console_wellevia", "close webviewClosingSoon onJsAction");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("funcname", "custom");
                jsonObject.put("type", "webviewClosingSoon");
            } catch (JSONException e) {
            }
            config.mOnJsActionListener.onJsAction(jsonObject.toString(), new ResultCallBack() {
                @Override
                public void onResultMap(HashMap<String, Object> result) {
                }

                @Override
                public void onResult(String resultStr) {
                }
            });
        }

        if (config != null && config.mOnWebCloseListener != null) {
            Logger.i("mOnWebCloseListener onWebClose");
            config.mOnWebCloseListener.onWebClose();
        }

        if (config != null && config.mOnSurveyCloseListener != null) {
            Logger.d("mOnSurveyCloseListener onWebClose");
            config.mOnSurveyCloseListener.onWebClose();
        }

        if (browser != null) {
            // The dismiss is posted on the browser with a 200 ms delay, while the browser is
            // unregistered and closed right away. Setting it to null makes a second close() skip
            // this block.
            browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState=" + mSaveState);
                    dismissDialog();
                }
            }, 200);
            WebViewRegistry.getInstance().removeWebView(browser.getWebView());
            browser.close();
            browser = null;
        }

        if (handler != null) {
            // Dropping queued callbacks stops a pending load timeout from calling close() again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Runs last, with the application context, so it still works after the browser is gone.
        if (config != null && config.offlineEnable && getActivity() != null) {
            OfflineManager.getInstance().unZipFile(getActivity().getApplicationContext());
        }
    }

    public void openExternalUrl(String targetUrl) {
        // Unparseable or unhandled URLs make startActivity throw; the catch logs this and the
        // dialog stays open.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        Logger.d("ActivityDialog openOuter url=" + targetUrl);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityDialog openOuter" + e.getMessage());
        }
    }

    public void setNewActivity(boolean isNewActivity) {
        Logger.d("wp_log_console_wellevia", "isNewActivity:" + isNewActivity);
        newActivity = isNewActivity;
    }

    public void dismissDialog() {
        try {
            // After state has been saved, a plain dismiss() would throw IllegalStateException, so
            // the state-loss variant is used. Any other failure is only logged.
            if (mSaveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + mSaveState + " message:" + e.getLocalizedMessage());
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        Logger.d(text);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the base dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the players this dialog holds are paused, through their shared managers, and the
        // sensor listener stops while the dialog is not visible.
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().pause2();
        }
        if (livePlayer != null) {
            LivePlayerManager.getInstance().pauseIfPlaying();
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // State can change again from here, so later dismissals go back to the normal dismiss().
        mSaveState = false;

        if (vodPlayer != null) {
            VodPlayerManager.getInstance().resume2();
        }

        if (livePlayer != null) {
            LivePlayerManager.getInstance().resumePlayer();
        }

        // The listener is re-enabled only while orientation handling is on; disabling in onPause
        // is unconditional.
        if (orientationListener != null && orientationEnabled) {
            orientationListener.enable();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mSaveState = true;

        Logger.v("onSaveInstanceState mDebug = " + (config == null ? "= null" : config.mDebug));
        // Saves the config so onCreate can restore it when the fragment is re-created.
        outState.putParcelable("config", config);
    }

    public void setOrientationActive(boolean active) {
        // Changes only the flag; unlike setOrientationEnabled it does not post an update, so the
        // listener is not enabled right away.
        orientationEnabled = active;
    }

    public ActivityConfig getConfig() {
        return config;
    }

    public void setClosingSoon(boolean closingSoon) {
        this.closingSoon = closingSoon;
    }

    public void releaseVodPlayer() {
        if (vodPlayer != null) {
            // Stops, detaches and forgets the player, which frees the slot so addVodPlayer accepts
            // a new one.
            vodPlayer.stopPlay();
            if (browser != null) {
                browser.removeView(vodPlayer);
            }
            vodPlayer = null;
        }
    }

    public void releaseLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            if (browser != null) {
                browser.removeView(livePlayer);
            }
            livePlayer = null;
        }
    }

    public Brower getBrowser() {
        return browser;
    }

    public void setOrientationEnabled(boolean enabled) {
        orientationEnabled = enabled;
        // The update is posted, so enabling takes effect on the next main-thread pass.
        updateOrientationListener();
    }

    @Override
    protected void onBackNotHandled() {
        super.onBackNotHandled();
        Logger.d("onBackKeyClose ActivityDialog");
        // The page did not consume the back key, so the whole dialog closes, with its listeners
        // and teardown.
        close();
    }

    @Override
    protected void onBackHandled() {
        JSONObject json = new JSONObject();
        Logger.d("sendGoBackEvent ActivityDialog");
        // Tells the page that back was pressed while a player is attached: playerType "0" for the
        // VOD player, "1" for the live player, with VOD taking priority. Nothing is sent when
        // neither is present.
        if (vodPlayer != null) {
            try {
                json.put("type", "onGoBack");
                JSONObject dataObj = new JSONObject();
                dataObj.put("playerType", "0");
                json.put("data", dataObj);
            } catch (JSONException e) {
            }
        } else if (livePlayer != null) {
            try {
                json.put("type", "onGoBack");
                JSONObject dataObj = new JSONObject();
                dataObj.put("playerType", "1");
                json.put("data", dataObj);
            } catch (JSONException e) {
            }
        } else {
            return;
        }
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(json.toString(), browser.getWebView());
    }

    @Override
    public void onDestroy() {
        try {
            // Players are released before super.onDestroy, and a failure there must not stop the
            // bridge release below. That release is skipped when close() has already set browser
            // to null.
            releaseVodPlayer();
            releaseLivePlayer();
        } catch (Exception e) {
            Logger.e("ActivityDialog onDestroy close player error. msg = " + e.getMessage());
        }

        super.onDestroy();
        if (browser != null) {
            WebViewBridgeManager.getInstance().release(browser.getWebView());
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // When the browser already exists, the WebView is set up again before showing;
            // IllegalStateException from showing, for example after state was saved, is logged
            // instead of thrown.
            if (browser != null) {
                initWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }
}
