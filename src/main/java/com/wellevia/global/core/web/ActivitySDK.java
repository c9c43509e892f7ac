/*
 * Exposes one shared IActivity whose calls pass through a dynamic proxy around ActivitySDKImpl.
 * The proxy's handler blocks every method except init, sdkVersion and setGameUserInfo until init
 * has set mInit, logging an error and returning null instead. Web view, survey, activity data and
 * bridge-binding calls are posted to the main looper, so they run later on the UI thread and meet
 * the init check only when they run; the rest execute on the caller's thread. release clears
 * mInit, closing the gate again until the next init.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.offline.OfflineManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

/**
 * 通过动态代理把调用转发给实现类，未初始化时拦截除 init、sdkVersion、setGameUserInfo 外的调用
 */
public class ActivitySDK implements IActivity {

    /**
     * Proxy over the implementation; every IActivity call here except preDownloadHtmlResource goes
     * through it.
     */
    private IActivity mProxy;
    private Handler mainHandler;
    /**
     * Read by the proxy handler on each call, set by both init overloads after the
     * implementation's init returns, and cleared by release.
     */
    private boolean mInit = false;

    /**
     * The single instance is created the first time getInstance touches this holder class, since
     * the JVM initializes a class once and only on first use.
     */
    private static class SingletonHolder {
        private static IActivity instance = new ActivitySDK();
    }

    // 私有构造
    private ActivitySDK() {
        if (mProxy == null) {
            mProxy = getProxy(new ActivitySDKImpl());
        }

        if (mainHandler == null) {
            // Bound to the main looper so posted work runs on the UI thread whichever thread calls
            // in.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static IActivity getInstance() {
        return ActivitySDK.SingletonHolder.instance;
    }

    private IActivity getProxy(final IActivity impl) {
        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IActivity.class}, new
                InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Matches by method name only, so both init overloads and any overload of
                        // the exempt names pass the gate.
                        if (!mInit && !method.getName().equals("init") && !method.getName().equals("sdkVersion") && !method.getName().equals("setGameUserInfo")) {
                            Logger2.e("please invoke ActivitySDK#init first!!!");
                            return null;
                        }
                        try {
                            // Reflection wraps exceptions thrown by the implementation in
                            // InvocationTargetException; rethrowing its cause gives the caller the
                            // original exception.
                            return method.invoke(impl, args);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            throw e.getCause();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e.getCause();
                        }
                    }
                });
    }

    @Deprecated
    @Override
    public void init(ActivityConfig activityConfig) {
        Logger2.c("wp_log_consoleinit");
        mProxy.init(activityConfig);
        // Set only after the implementation's init returns; if that call throws, mInit stays false
        // and gated calls stay blocked.
        mInit = true;
    }

    @Override
    public void init(Context context, ActivityConfig activityConfig) {
        mProxy.init(context, activityConfig);
        mInit = true;
    }

    @Override
    public void setUniWebView(final WebView webView, final WebViewClient webViewClient) {
        // Posted rather than run directly, so this returns before the web view is set, and the
        // init check happens when the message runs, not when it is posted.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setUniWebView(webView, webViewClient);
                }
            });
        }
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        mProxy.showWebViewWithUrl(activity, url);
    }

    @Override
    public void nativeToJs(String jsMethodName, String jsMehodParamSlashStr) {
        mProxy.nativeToJs(jsMethodName, jsMehodParamSlashStr);
    }

    @Override
    public void nativeToJs(String jsMethodName) {
        mProxy.nativeToJs(jsMethodName);
    }

    @Override
    public void nativeToJsUseJSON(String jsMethodName, HashMap<String, Object> paramsMap) {
        mProxy.nativeToJsUseJSON(jsMethodName, paramsMap);
    }

    @Override
    public void nativeToJs(String method, OnJsResponseListener onJsResponseListener) {
        mProxy.nativeToJs(method, onJsResponseListener);
    }

    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public void release() {
        mProxy.release();
        // Cleared after the implementation releases, so the release call itself still passes the
        // gate.
        mInit = false;
    }

    @Override
    public void close() {
        mProxy.close();
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        mProxy.setGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void showSurveyUrl(final Activity activity, final String activityId, final OnWebCloseListener
            onActivityCloseListener, final
                              OnSurveyFinishListener onSurveyFinishListen) {
        // Posted to the main thread like setUniWebView, so the survey is shown after this method
        // has returned.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyUrl(activity, activityId, onActivityCloseListener, onSurveyFinishListen);
                }
            });
        }
    }

    @Override
    public void getActivityData(final Context context, final String pathName, final String activityId, final HashMap<String, String> params, final boolean useGetMethod, final boolean enableCache, final OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityData(context, pathName, activityId, params, useGetMethod, enableCache, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.bindUniWebViewToBridge();
                }
            });
        }
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger2.c("wp_log_consoleActivitySDK preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
        // Goes straight to OfflineManager, bypassing the proxy, so it is not subject to the init
        // check.
        OfflineManager.getInstance().preDownloadHtmlResource(context, htmlUrlList);
    }

    /**
     * 完成问卷调查后的回调接口
     */
    public interface OnSurveyFinishListener {
        void onSurveyFinish(String status, String msg);
    }

    /**
     * 活动Web被关闭时的回调接口
     */
    public interface OnWebCloseListener {
        void onWebClose();
    }

    /**
     * jsAction 接口
     */
    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack resultCallBack);
    }

    /**
     * js响应结果的回调接口
     */
    public interface OnJsResponseListener {
        void onJsResponse(String result);
    }

    /**
     * 获取活动列表的回调接口
     */
    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    /**
     * 获取活动详情的回调接口
     */
    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    /**
     * 获取活动数据的回调接口
     */
    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    /**
     * 获取某个类型的活动列表的回调接口
     */
    public interface OnActivityListByTypeListener {
        void onSuccess(String data);

        void onFail(int errorCode, String errorMessage);
    }

    /**
     * 获取带活动奖励列表的回调接口
     */
    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int errorCode, String errorMessage);
    }

    /**
     * 展示某个类型活动列表的回调接口
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int errorCode, String errorMessage);
    }
}
