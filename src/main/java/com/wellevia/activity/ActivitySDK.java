/*
 * ActivitySDK is the single public entry point for the activity SDK. It forwards every IActivity
 * call to one ActivitySDKImpl, wrapped in a reflective proxy that refuses most calls until init
 * has run. Most calls that touch views, web pages, live shows or activity data are posted to the
 * main-thread Handler, so they run later on the UI thread and the caller returns at once. Getters,
 * the nativeToJs family, init, sdkVersion, setGameUserInfo, getRolesWithServerId and
 * redeemCodeVerify run on the caller's thread. The mInit flag is the state these paths share: init
 * sets it, release clears it, and the proxy reads it on every call.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The facade and the proxy both implement IActivity, so each method here only chooses a thread and
 * then calls the same method on mProxy. The actual work happens in ActivitySDKImpl.
 */
public class ActivitySDK implements IActivity {
    /**
     * Gate flag read by the proxy's handler. It becomes true only after an init overload returns
     * normally, and becomes false again inside the runnable that release posts.
     */
    private boolean mInit = false;
    /**
     * Proxy around the single ActivitySDKImpl built in the constructor. Every forwarding method
     * except preDownloadHtmlResource goes through it, so every such call passes the init check.
     */
    private IActivity mProxy;
    /**
     * Handler bound to the main looper, used to move calls onto the UI thread. The constructor
     * always assigns it, so the null checks before post never skip a call for the one instance
     * that exists.
     */
    private Handler mainHandler;

    /**
     * Runs once, when InstanceHolder is first loaded. Both fields still hold their default null at
     * that point, so both branches always run.
     */
    private ActivitySDK() {
        if (mProxy == null) {
            mProxy = getProxy(new ActivitySDKImpl());
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Holder-class idiom: the JVM creates the instance when getInstance first touches
     * InstanceHolder, and class initialisation guarantees that exactly one instance exists, even
     * across threads. The return type is IActivity, so callers only see interface methods.
     */
    public static IActivity getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds a java.lang.reflect.Proxy for IActivity alone. Every interface call on the result
     * goes through invoke below, which checks mInit and then calls the same Method on the impl.
     */
    private IActivity getProxy(IActivity iActivity) {
        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivity.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Names are compared as strings, so both init overloads, sdkVersion and
                        // setGameUserInfo get through before init. Example: getActivityList called
                        // before init posts its runnable, and on the main thread this branch logs
                        // an error and returns null, so the listener is never called. Non-void
                        // calls such as cosAPI or getActivityConfig return null instead of a
                        // value.
                        if (!mInit && !(method.getName().equals("init")) && !(method.getName().equals("sdkVersion")) && !(method.getName().equals("setGameUserInfo"))) {
                            Logger.e("please invoke ActivitySDK#init first!!!");
                            return null;
                        }
                        try {
                            // Calls the matching method on the impl with the caller's arguments.
                            // For no-argument methods, args is null, which Method.invoke accepts.
                            return method.invoke(iActivity, args);
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                            // Rethrows the impl's own exception rather than the reflection
                            // wrapper, so the caller of a synchronous method such as init sees the
                            // exception the impl actually raised.
                            throw e1.getCause();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            throw e1.getCause();
                        }

                    }
                }
        );
    }

    /**
     * Errors from DebugManager are printed and swallowed, so a failed debug-logger setup never
     * stops the pre-download that follows.
     */
    private void initLogDebug(Context context) {
        try {
            DebugManager.getInstance().initDebugLogger(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        if (mainHandler != null) {
            // Posting makes the call asynchronous: the method returns before the impl runs, and
            // any exception from the impl surfaces on the main thread, not the caller's. Posted
            // calls run in the order they were posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.bindUniWebViewToBridge();
                }
            });
        }
    }

    @Override
    public void close() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.close();
                }
            });
        }
    }

    @Override
    public void closeLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeLiveShowView();
                }
            });
        }
    }

    @Override
    public void closeUniWebView(WebView webView) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeUniWebView(webView);
                }
            });
        }
    }

    @Override
    public void closeVideoPlayer() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeVideoPlayer();
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. Before init, the proxy gate makes this return null rather than
     * a CosAPI.
     */
    @Override
    public CosAPI cosAPI() {
        return mProxy.cosAPI();
    }

    @Override
    public void getActivityAwardsList(final Activity activity, final List<Integer> awardLabels, final OnActivityAwardsListListener onActivityAwardsListListener) {
        // The arguments are captured by the runnable and read later on the main thread, so a list
        // or listener changed after this call returns may be seen in its changed state.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityAwardsList(activity, awardLabels, onActivityAwardsListListener);
                }
            });
        }
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> awardsTypes, OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityAwardsStatusWithType(context, awardsTypes, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public ActivityConfig getActivityConfig() {
        // Synchronous. Before init it returns null because of the proxy gate.
        return mProxy.getActivityConfig();
    }

    @Override
    public void getActivityData(final Context context, final String ruid, final String appGroup, final HashMap<String, String> params, final boolean multiRole, final boolean useDefaultRole, final OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityData(context, ruid, appGroup, params, multiRole, useDefaultRole, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public void getActivityDetail(final Context context, final String ruid, final String extendId, final OnActivityDetailListener onActivityDetailListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityDetail(context, ruid, extendId, onActivityDetailListener);
                }
            });
        }
    }

    @Override
    public void getActivityList(final Context context, final String appGroup, final OnActivityListListener onActivityListListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityList(context, appGroup, onActivityListListener);
                }
            });
        }
    }

    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> labels, OnActivityListByTypeListener onActivityListByTypeListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityListByTypes(activity, labels, onActivityListByTypeListener);
                }
            });
        }
    }

    /**
     * Not posted: this and redeemCodeVerify run on the caller's thread, so their listeners may be
     * called from whatever thread the impl uses.
     */
    @Override
    public void getRolesWithServerId(Context context, String serverId, String appGroup, String platform, OnRolesListener onRolesListener) {
        mProxy.getRolesWithServerId(context, serverId, appGroup, platform, onRolesListener);
    }

    @Override
    public void getSocialForumData(Context context, String ruid, String appGroup, HashMap<String, String> params, boolean multiRole, OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getSocialForumData(context, ruid, appGroup, params, multiRole, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String imgurl,
                                                          SocialForumShareImgInfo shareImgInfo,
                                                          IOnOpenShareCommunityWithUrlListener listener) {
        // Unlike most methods, this posts without a null check. The constructor always assigns
        // mainHandler, so the behaviour is the same.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.graphicClippingAndShareSocialForumWithUrl(activity, imgurl, shareImgInfo, listener);
            }
        });
    }

    @Override
    public void hideLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.hideLiveShowView();
                }
            });
        }
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.hideLiveShowViewAndKeepAudio();
                }
            });
        }
    }

    @Override
    public void init(Context context, ActivityConfig activityConfig) {
        // Runs synchronously on the caller's thread. mInit is set only if the impl's init returns;
        // if it throws, the exception propagates through the proxy and the SDK stays
        // uninitialised.
        mProxy.init(context, activityConfig);
        mInit = true;
    }

    /**
     * 初始化
     */
    @Override
    @Deprecated
    public void init(ActivityConfig activityConfig) {
        // Logs straight through android.util.Log rather than Logger, then initialises exactly as
        // the Context overload does, setting mInit only on success.
        Log.d("wp_log_console_wellevia", "init");
        mProxy.init(activityConfig);
        mInit = true;
    }

    @Override
    public MomentAPI momentAPI() {
        return mProxy.momentAPI();
    }

    @Override
    public void nativeToJs(String jsonData) {
        // The nativeToJs variants and nativeToJsUseJSON run on the caller's thread and are not
        // posted to the main thread.
        mProxy.nativeToJs(jsonData);
    }

    @Override
    public void nativeToJs(String jsonData, OnJsResponseListener onJsResponseListener) {
        mProxy.nativeToJs(jsonData, onJsResponseListener);
    }

    @Override
    public void nativeToJs(String event, String jsonData) {
        mProxy.nativeToJs(event, jsonData);
    }

    @Override
    public void nativeToJsUseJSON(String event, HashMap<String, Object> map) {
        mProxy.nativeToJsUseJSON(event, map);
    }

    @Override
    public void openCommonLiveShowView(final Activity activity, final String roomId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openCommonLiveShowView(activity, roomId);
            }
        });
    }

    @Override
    public void openDeeplinkUrl(final Activity activeActivity, final DeeplinkBean deeplinkBean, final IOpenDeeplinkUrlListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openDeeplinkUrl(activeActivity, deeplinkBean, listener);
            }
        });
    }

    @Override
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumInfo, ActivitySDK.IImageEditorListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openImageEditWithImageData(activity, albumInfo, listener);
            }
        });
    }

    @Override
    public void openLiveShowView(final Activity activity, final LiveShowConfig liveShowConfig) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.openLiveShowView(activity, liveShowConfig);
                }
            });
        }
    }

    @Override
    public void openPortraitLiveShowView(final Activity activity, final String roomId) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.openPortraitLiveShowView(activity, roomId);
                }
            });
        }
    }

    @Override
    public void playVideoWithPath(final Activity activity, final String videoUrl, final IVodShowListener callback) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.playVideoWithPath(activity, videoUrl, callback);
                }
            });
        }
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        // 初始化调试日志
        initLogDebug(context);
        Logger.d("wp_log_console_wellevia", "ActivitySDK preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
        // Calls OfflineManager directly instead of going through mProxy, so pre-downloading works
        // even before init. The debug logger is set up first, on each call.
        OfflineManager.getInstance().preDownloadHtmlResource(context, htmlUrlList);
    }

    @Override
    public void receiveActivityAwardsWithId(final Context context, final String awardsId, final OnActivityDataListener onActivityDataListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.receiveActivityAwardsWithId(context, awardsId, onActivityDataListener);
                }
            });
        }
    }

    @Override
    public void redeemCodeVerify(Context context, String code, String roleId, OnRedeemListener listener) {
        // Synchronous, like getRolesWithServerId. The roleId argument fills the interface's third
        // parameter.
        mProxy.redeemCodeVerify(context, code, roleId, listener);
    }

    @Override
    public void release() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after any calls posted earlier. Until this runnable
                    // runs, mInit stays true, so a synchronous call made right after release()
                    // still passes the gate. Calls posted after release are refused, because their
                    // runnables run after mInit has been cleared.
                    mProxy.release();
                    mInit = false;
                }
            });
        }
    }

    @Override
    public void resumeLiveShowAudio() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.resumeLiveShowAudio();
                }
            });
        }
    }

    @Override
    public void saveImageToPhotoAlbum(
            Activity activity, byte[] imageBuffer, String key, ISaveAlbumPhotoListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.saveImageToPhotoAlbum(activity, imageBuffer, key, listener);
                }
            });
        }
    }

    @Override
    public String sdkVersion() {
        // Exempt from the init gate, so it returns the version string even before init.
        return mProxy.sdkVersion();
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        // Exempt from the gate and run synchronously, so user info can be supplied before or after
        // init.
        mProxy.setGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void setLiveShowMute(final Boolean enableMute) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The boxed Boolean is passed through as it is; a null value reaches the impl
                    // unchanged.
                    mProxy.setLiveShowMute(enableMute);
                }
            });
        }
    }

    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The int is forwarded without any range check; its meaning is set by the
                    // impl.
                    mProxy.setScreenOrientation(orientation);
                }
            });
        }
    }

    @Override
    public void setUniWebView(final WebView webView, final WebViewClient webViewClient) {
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
    public void showActivityListByTypes(final Activity activity, final List<Integer> labels, final OnShowActivityListByTypeListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showActivityListByTypes(activity, labels, listener);
                }
            });
        }
    }

    @Override
    public void showActivityListByTypesAndExtend(
            Activity activity, List<Integer> typeList, Map<String, String> extend, OnShowActivityListByTypeListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showActivityListByTypesAndExtend(activity, typeList, extend, listener);
                }
            });
        }
    }

    @Override
    public void showLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showLiveShowView();
                }
            });
        }
    }

    @Override
    public void showSurveyUrl(final Activity activity, final String surveyUrl, final OnWebCloseListener webCloseListener, final OnSurveyFinishListener surveyFinishListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyUrl(activity, surveyUrl, webCloseListener, surveyFinishListener);
                }
            });
        }
    }

    @Override
    public void showWebViewWithUrl(final Activity activity, final String uri) {
        // A null activity is rejected on the caller's thread and only logged with the URL. The
        // other methods forward a null Activity to the impl unchecked.
        if (activity != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProxy.showWebViewWithUrl(activity, uri);
                    }
                });
            }
        } else {
            Logger.e("wp_log_console_wellevia", "showWebViewWithUrl activity null url=" + uri);
        }

    }

    @Override
    public VoiceAPI voiceAPI() {
        // Synchronous getter. Before init it returns null because of the proxy gate.
        return mProxy.voiceAPI();
    }

    /**
     * Loaded only when getInstance first reads instance, which creates the facade lazily and only
     * once.
     */
    private static class InstanceHolder {
        private static IActivity instance = new ActivitySDK();
    }

    /**
     * Callback for the nativeToJs overload that takes a listener; it receives a JSON string.
     */
    public interface OnJsResponseListener {
        void onJsResponse(String jsonStr);
    }

    /**
     * Callback interface taking an event name and a ResultCallBack. None of the methods shown here
     * use it.
     */
    public interface OnJsActionListener {
        void onJsAction(String event, ResultCallBack callback);
    }

    /**
     * Passed to showSurveyUrl together with OnWebCloseListener; it receives a name and a JSON
     * string.
     */
    public interface OnSurveyFinishListener {
        void onSurveyFinish(String name, String jsonStr);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    /**
     * Reports both outcomes through a single call: a success flag plus a JSON string. Several data
     * and award methods share it.
     */
    public interface OnActivityDataListener {
        void onActivityData(boolean success, String jsonData);
    }

    /**
     * Unlike OnActivityDataListener, this splits success from failure; a failure carries an int
     * error code and a message.
     */
    public interface OnActivityAwardsListListener {
        void onSuccess(String jsonData);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Success carries no data, because the activities themselves are shown by the impl.
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    public interface OnActivityListByTypeListener {
        void onSuccess(String jsonData);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * On success it delivers RoleBean objects rather than JSON.
     */
    public interface OnRolesListener {
        void onSuccess(List<RoleBean> bean);

        void onFail(int errorCode, String errorMsg);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Same flag-plus-JSON shape as OnActivityDataListener, used by getActivityList.
     */
    public interface OnActivityListListener {
        void onActivityList(boolean success, String jsonData);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String jsonData);
    }

    /**
     * Declares only a failure callback, so a successful share is not reported through this
     * listener.
     */
    public interface IOnOpenShareCommunityWithUrlListener {
        void onFail(int errorCode, String errMsg);
    }

    /**
     * Result of openDeeplinkUrl: success carries no data, and failure carries a code and a
     * message.
     */
    public interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int errorCode, String errMsg);
    }

    /**
     * Result of saveImageToPhotoAlbum, with the same success and failure shape as the deep-link
     * listener.
     */
    public interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int errorCode, String errMsg);
    }

    /**
     * On success it returns the edited image as raw bytes.
     */
    public interface IImageEditorListener {
        void onSuccess(byte[] data);

        void onFail(int errorCode, String errMsg);
    }
}
