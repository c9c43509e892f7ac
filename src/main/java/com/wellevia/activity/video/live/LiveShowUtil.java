/*
 * Static entry points for the floating live show: opening it in an activity, showing, hiding,
 * minimizing and closing it, and passing size, drag, mute and orientation changes to the view and
 * the player controller. The view and the application context sit in static weak references set by
 * openLiveShow; the view-related work in the other methods is skipped while no view is held.
 * WebView error callbacks are filtered here, and only connection failures or HTTP errors from 400
 * up switch the view to its error layout. Show, hide and orientation changes are also reported to
 * JavaScript.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.UrlParamUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveShowUtil {

    /**
     * 全局静态变量 单例
     */
    private static WeakReference<LiveShowView> liveShowViewRef;
    /**
     * Player size percent passed to the view; 80 unless openLiveShow gets a non-zero value or
     * setPlayerScreenPercent sets one.
     */
    public static int screenPercent = 80;
    public static boolean halfScreen;
    /**
     * 全局静态变量 单例
     */
    public static LiveInnerConfig config;

    public static void setBackgroundTransparent(boolean set) {
        if (liveShowViewRef == null) {
            return;
        }
        LiveShowView liveShowView = liveShowViewRef.get();
        if (liveShowView == null) {
            return;
        }
        // Before going transparent the web view's color is saved if its background is a plain
        // ColorDrawable, and restoring reapplies it. A saved 0, which is also fully transparent,
        // counts as nothing saved and leaves the view unchanged.
        WebView webView = (WebView) liveShowView.findViewById(ResourceUtils.getResId(getContext(), "gamewebviewdiy"));
        if(set){
            Drawable background = webView.getBackground();
            if(background instanceof ColorDrawable){
                savedBgColor=((ColorDrawable) background).getColor();
            }
            webView.setBackgroundColor(Color.TRANSPARENT);

        }else{
            if (savedBgColor==0){
                return;
            }
            webView.setBackgroundColor(savedBgColor);

        }
    }

    /**
     * Last color saved by setBackgroundTransparent(true); shared by all calls and kept after
     * close.
     */
    static int savedBgColor;
    /**
     * 全局静态变量 弱引用 单例
     */
    private static WeakReference<Context> contextRef;

    /**
     * Application context stored by openLiveShow; null before that or once collected.
     */
    public static Context getContext(){
        return contextRef==null? null:contextRef.get();
    }

    public static void setCanDrag(boolean canDrag) {
        if (liveShowViewRef == null) {
            return;
        }
        LiveShowView liveShowView = liveShowViewRef.get();
        if (liveShowView == null) {
            return;
        }
        liveShowView.setCanDrag(canDrag);
    }

    /**
     * 外部设置播放器的大小
     *
     * @param percent
     */
    public static void setPlayerScreenPercent(int percent) {
        screenPercent = percent;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            // Pushes the new percent with an empty URL and the current halfScreen flag.
            liveShowViewRef.get().OnUpdateInfo("", screenPercent, halfScreen);
        }
    }

    public static void hide(boolean isPause) {
        setLiveVisible(false);
        // With isPause false JavaScript gets backLive with flag false; with true no message is
        // sent. Either way the view is hidden and isPause reaches setPaused.
        if (!isPause) {

            HashMap<String, Object> map = new HashMap<>();
            map.put("flag", "false");
            ActivitySDK.getInstance().nativeToJsUseJSON("backLive", map);
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                LivePlayerController.getInstance().setPaused(isPause);
            }
        }
    }

    public static void show() {
        setLiveVisible(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("flag", "true");
        ActivitySDK.getInstance().nativeToJsUseJSON("backLive", map);
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.VISIBLE);
                // Showing always reports backLive true and calls setResumed(false), while minimize
                // calls setResumed(true).
                LivePlayerController.getInstance().setResumed(false);
            }
        }
    }

    // 关闭方法
    public static void close() {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                Logger.d("closeLiveShowView. liveShowView = " + liveShowView);
                // The web view is closed through the SDK before the view leaves its parent and the
                // reference is cleared, so a later open starts with no view held.
                ActivitySDK.getInstance().closeUniWebView(liveShowView.getLiveWebView());
                liveShowView.closeWeb();
                ViewGroup cntentView = (ViewGroup) liveShowView.getParent();
                cntentView.removeView(liveShowView);
                liveShowViewRef.clear();
                liveShowViewRef = null;
            }
            // Runs whenever a reference object existed, even if its view was collected; when
            // liveShowViewRef is null nothing here runs, player release included.
            LivePlayerController.getInstance().release();
            ActivityWebUtil.getDefault().resetListener();
        }
        Logger.d("closeLiveShowView end. LIVE_SHOW_VIEW = " + liveShowViewRef);
    }

    public static void addViewToContainer(View playerView, int index) {
        if(liveShowViewRef==null){
            return;
        }
        ViewGroup liveShowView = liveShowViewRef.get();
        if(liveShowView!=null) {
            // Index 0 inserts at the front, under the other children; any other index appends, so
            // index 3 with 5 children lands at position 5.
            liveShowView.addView(playerView, index==0?index:liveShowView.getChildCount());
        }
    }

    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (liveShowViewRef != null &&
                view instanceof LiveShowWebView
                && liveShowViewRef.get() != null) {
            // URLs that UrlParamUtils rejects never trigger the error layout.
            if (!UrlParamUtils.isValidUrl(failingUrl)) {
                return;
            }
            int code = errorCode;
            // True for every URL except the bridge one. Since && binds tighter than ||, only host
            // lookup errors are excused for the bridge URL; connect, timeout and proxy
            // authentication errors show the error layout for any valid URL.
            boolean bridgeLoadedScheme = !"https://__bridge_loaded__/".equals(failingUrl);
            if ((code == WebViewClient.ERROR_HOST_LOOKUP && bridgeLoadedScheme ||
                    code == WebViewClient.ERROR_CONNECT ||
                    code == WebViewClient.ERROR_TIMEOUT ||
                    code == WebViewClient.ERROR_PROXY_AUTHENTICATION)) {
                liveShowViewRef.get().showErrorLayout();
            }
        }
    }

    public static void onWebResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (liveShowViewRef != null &&
                view instanceof LiveShowWebView
                && liveShowViewRef.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int code = error.getErrorCode();
            String failingUrl = request.getUrl().toString();
            if (!UrlParamUtils.isValidUrl(failingUrl)) {
                return;
            }
            boolean bridgeLoadedScheme = !"https://__bridge_loaded__/".equals(failingUrl);
            if ((code == WebViewClient.ERROR_HOST_LOOKUP && bridgeLoadedScheme ||
                    code == WebViewClient.ERROR_CONNECT ||
                    code == WebViewClient.ERROR_TIMEOUT ||
                    code == WebViewClient.ERROR_PROXY_AUTHENTICATION)) {
                liveShowViewRef.get().showErrorLayout();
            }
        }
    }

    public static void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (liveShowViewRef != null &&
                view instanceof LiveShowWebView
                && liveShowViewRef.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int  statusCode=errorResponse.getStatusCode();
            Logger.e("LiveShowUtil onReceivedHttpError statusCode == " + statusCode);
            // Integer division keeps the hundreds digit: 404 gives 4 and shows the error layout,
            // 302 gives 3 and does not.
            if (statusCode/100>3) {
                String failingUrl = request.getUrl().toString();
                Logger.e("LiveShowUtil onReceivedHttpError url = " + failingUrl);
                if (!UrlParamUtils.isValidUrl(failingUrl)) {
                    return;
                }
                liveShowViewRef.get().showErrorLayout();
            }
        }
    }

    public static void openLiveShow(final Activity activity, final LiveInnerConfig innerConfig) {
        //基本参数校验 拉取地址不能为空
        if (activity == null || innerConfig == null) {
            Logger.e("LiveShowView", "Activity or config cannot be null!");
            return;
        } else if (TextUtils.isEmpty(innerConfig.liveUrl) || innerConfig == null) {
            Logger.e("LiveShowView", "method openLiveShowView  necessary param cannot be null");
            return;
        }
        // Config and context are stored before inflation because the resource lookups below call
        // getContext.
        config = innerConfig;
        contextRef=new WeakReference<>(activity.getApplicationContext());
        // A 0 keeps the previous percent, which is 80 on first use.
        if(innerConfig.playerScreenPercent != 0) {
            screenPercent = innerConfig.playerScreenPercent;
        }
        halfScreen=innerConfig.halfScreen;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {

            View wv = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "wp_act_layout_video_live_web"), null);

            if (wv != null) {
                //关闭上一次的直播
                close();
                liveShowViewRef = new WeakReference<>((LiveShowView) wv.findViewById(ResourceUtils.getResId(getContext(), "gamediyview")));
                if (liveShowViewRef.get() != null) {
                    //1.设置直播webView的配置
                    ActivityWebUtil.getDefault().init(innerConfig.activityConfig);
                    Logger.d("openLiveShowView config.halfScreen="+innerConfig.halfScreen);
                    liveShowViewRef.get().OnUpdateInfo(innerConfig.getLiveUrl(), screenPercent, innerConfig.halfScreen,false);
                    setLiveVisible(true);
                    //2.添加至页面显示
                    activity.addContentView(wv, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        Logger.d("openLiveShowView end.");
    }

    /***
     * 屏幕方向变化
     */
    public static void setScreenOrientation(int orientation) {
        Logger.d("setScreenOrientation -> orientation = " + orientation);
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                // The view is told of the change whether or not it is visible.
                liveShowView.setOrientation();
                Logger.d("setScreenOrientation -> liveShowView.getCanDrag() = " + liveShowView.getCanDrag());
            }
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null && liveShowView.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> map = new HashMap<>();
                // The orientation goes to JavaScript as a string, and only while the view is
                // visible.
                map.put("orientation", String.valueOf(orientation));
                ActivitySDK.getInstance().nativeToJsUseJSON("onChangeScreenOrientation", map);
            }
        }
    }

    /**
     * 设置播放器静音
     *
     * @param muted
     */
    public static void setMuted(boolean muted) {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LivePlayerController.getInstance().setMute(muted);
        }
    }

    public static void minimize() {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                // Hides the view without the backLive message that hide and show send.
                LivePlayerController.getInstance().setResumed(true);
            }
        }
    }

    public static void updateFullScreenLayout(){
        if(liveShowViewRef!=null&&liveShowViewRef.get()!=null){
            liveShowViewRef.get().onUpdateLayoutFullScreen();
        }
    }

    private static void setLiveVisible(boolean visible) {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            // Shared by hide, show and openLiveShow; does nothing while no view is held.
            liveShowViewRef.get().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
