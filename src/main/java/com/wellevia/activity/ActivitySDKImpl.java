/*
 * Implements the activity SDK facade by forwarding each call to singleton managers, requesters and
 * utilities, keeping only the configuration given to init, a saved bar style and a main-thread
 * Handler as its own state. init(Context, ActivityConfig) is expected to run first: it stores the
 * config, creates the Handler and, when a signature entry exists, sets up SdkConfig,
 * DomainManager, MomentAPI and CosAPI. Methods that post through the Handler do nothing before
 * that, and initSdk dereferences the stored config. Pages reach the screen through
 * showWebViewWithUrl or showSurveyUrl, which may end in openWebView and an ActivityDialog2. Script
 * messages go through WebViewBridgeManager on the main thread, and setUniWebView wraps a caller's
 * WebView so the bridge sees its page events.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.config.ActivityParams;
import com.wellevia.activity.config.LaunchTimer;
import com.wellevia.activity.config.ShareCommunityManager;
import com.wellevia.activity.config.WebViewCacheManager;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.impl.WebViewRegistry;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityRequestManager;
import com.wellevia.activity.manager.ActivityRequester;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.manager.ForumParamsBuilder;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.redeem.RedeemHelper;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.ImageFileUtils;
import com.wellevia.activity.utils.JsonMessageUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.video.vod.VodShowUtil;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.permission.newapi.PermissionUtil;
import com.brimemex.tool.console.ConsoleManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 运营活动SDK实现类，接口介绍见{@link ActivitySDK}
 *
 */
public class ActivitySDKImpl implements IActivity {

    /**
     * Shared configuration from init; every request and dialog reads it, and showSurveyUrl and
     * showWebViewWithUrl change its survey fields and bar style in place, so those changes persist
     * between calls.
     */
    private ActivityConfig activityConfig;
    /**
     * Bar style as given at init, kept apart from activityConfig.barStyle so showWebViewWithUrl
     * can restore it after showSurveyUrl has overwritten the config's value with 2.
     */
    private int barStyle;
    /**
     * Created in init(ActivityConfig); while it is null, closeUniWebView, both
     * nativeToJs(String...) overloads and setScreenOrientation silently skip their work.
     */
    private Handler mainHandler;

    /**
     * Prepares the shared managers before a web page is shown; it needs a non-null context and an
     * already stored activityConfig, since the Dfga delegate is read from it.
     */
    private void initSdk(Context context) {
        Objects.requireNonNull(context, "context can't be null!!!");
        // Called with the caller's context before it is swapped for the application context; the
        // later loaders all receive the application context.
        this.initManagers(context);
        context = context.getApplicationContext();
        ErrorMessages.getInstance().loadMessages(context);
        PermissionManager.getInstance().loadTips(context);
        DfgaManager.getInstance().setDelegate(this.activityConfig.mDfgaInterface);
        ScreenMetrics.getInstance().loadScreenSize(context);
    }
    
    /**
     * Logs in to the moments service with the game user's uid and token, but only when a context
     * and config exist and the config has momentEnable set; both outcomes of the login are only
     * logged.
     */
    private void autoLogin(Context context, String uid, String token) {
        if (context != null && activityConfig != null && activityConfig.momentEnable) {
        	Logger.d("wp_log_console_wellevia", "ActivitySDKImpl autoLogin uid=" + uid);
        	WMGameMoments.getInstance().login(context, uid, token, new IGameMomentCallback.LoginCallback() {
				
				@Override
				public void onSuccess() {
					Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login success");
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage) {
					Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login fail code=" + errorCode + ", msg=" + errorMessage);
				}
			});
        }
    }

    /**
     * Starts the debug logger for the given context; a null context returns at once and any
     * exception from the debug setup is printed and swallowed, so callers can run it before every
     * request.
     */
    private void initManagers(Context context) {
        if (context == null)
            return;
        try {
            DebugManager.getInstance().initDebugLogger(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in an ActivityDialog2 unless another activity web view is already registered
     * and the URL's parameters do not allow multiple web views; in that case it logs every
     * registered web view and returns without showing anything.
     */
    void openWebView(Activity activity, final String url, Map<String, String> paramMap) {
        if (!TextUtils.isEmpty(WebViewRegistry.getInstance().getActWebViewId()) && !ActivityParams.isMultipleWebview(paramMap)) {
            Logger.d("showUrl current webview size = " + WebViewRegistry.getInstance().getWebViewMap().size());
            // Diagnostic dump only: each registry entry is logged with its key, its WeakReference
            // and, if the view is still alive, its current URL.
            for (Map.Entry<String, WeakReference<WebView>> entry : WebViewRegistry.getInstance().getWebViewMap().entrySet()) {
                Logger.d("showUrl current webviewid  = " + entry.getKey());
                if (entry.getValue() != null) {
                    Logger.d("showUrl current getValue()  = " + entry.getValue());
                    if (entry.getValue().get() != null) {
                        Logger.d("showUrl current getValue() webview  = " + entry.getValue().get() + ", url = " + entry.getValue().get().getUrl());
                    }
                }
            }
            Logger.d("showUrl url = " + url + ", can't open multiple webView.");
            return;
        }

        // Runs each time a page is opened, so screen size, messages and tips are reloaded from the
        // current activity before the dialog is built.
        initSdk(activity);
        DfgaManager.getInstance().initAppInfo(activity, sdkVersion());
        DfgaManager.getInstance().reportActWebShowUrl(url, "sdkweb");

        Logger.d("wp_log_console_wellevia", "web load url:" + url);
        ActivityDialog2 diaFragment = ActivityDialog2.newInstance(url);
        diaFragment.setConfig(activityConfig);
        // Offline caching, timeout, cut-out adaptation, rotation and closing notice all come from
        // the parameters parsed out of the URL's query, so the page's own link controls how the
        // dialog behaves.
        diaFragment.setOffScreenLoad(ActivityParams.isOfflineCache(paramMap), ActivityParams.getTimeout(paramMap));
        diaFragment.setCutOutAdapt(ActivityParams.isCutOutAdapt(paramMap));
        diaFragment.setOrientationActive(ActivityParams.isRotation(paramMap));
        diaFragment.setClosingSoon(ActivityParams.isClosingNotice(paramMap));

        // Uses the platform fragment manager of the activity under the tag "activity".
        diaFragment.show(activity.getFragmentManager(), "activity");
    }

    /**
     * Hands the bridge wiring of the Unity web view to UniWebViewManager.
     */
    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl bindUniWebViewToBridge");
        UniWebViewManager.getInstance().bindUniWebViewToBridge();
    }

    /**
     * Releases the bridge only for the web view currently recorded as the active one; with no
     * active id nothing is released.
     */
    @Override
    public void close() {
        Logger.d("ActivitySDKImpl close.");
        String actWebViewId = WebViewRegistry.getInstance().getActWebViewId();
        if (!TextUtils.isEmpty(actWebViewId)) {
            WebViewBridgeManager.getInstance().release(actWebViewId);
        }
    }

    @Override
    public void closeLiveShowView() {
        LiveShowUtil.close();
    }

    /**
     * The registry removal is posted to the main thread, and the view is removed only when it is
     * non-null and init has created the Handler.
     */
    @Override
    public void closeUniWebView(final WebView uniWebView) {
        Logger.d("ActivitySDKImpl closeUniWebView.");
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uniWebView != null)
                        WebViewRegistry.getInstance().removeWebView(uniWebView);
                }
            });
        }
    }

    @Override
    public void closeVideoPlayer() {
        VodShowUtil.closeVodShowView();
    }

    @Override
    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    /**
     * Initialises the debug logger, then delegates the award-list request with the stored config
     * and the requested type ids.
     */
    @Override
    public void getActivityAwardsList(Activity activity, List<Integer> typesList, final ActivitySDK.OnActivityAwardsListListener activityListener) {
        this.initManagers(activity);
        ActivityRequester.getInstance().getActivityAwardsList(this.activityConfig, activity,
                typesList, activityListener);
    }

    /**
     * Delegates the prize-status query for the given type names; unlike most requests it skips
     * initManagers.
     */
    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> typesList, final ActivitySDK.OnActivityDataListener activityListener) {
        ActivityRequester.getInstance().getActivityListPrizeStatus(this.activityConfig, context, typesList, activityListener);
    }

    @Override
    public ActivityConfig getActivityConfig() {
        return this.activityConfig;
    }

    /**
     * Builds the request arguments from the stored config, each falling back to null when the
     * config or its signature map is missing, and sends them with the caller's force and award
     * flags; exceptions are printed and swallowed.
     */
    @Override
    public void getActivityData(Context context, String scenarioId, String actId, HashMap<String, String> map,
                                boolean force, boolean getAwardsFlag, final ActivitySDK.OnActivityDataListener activityListener) {
        this.initManagers(context);
        try {
            // The signature is looked up by the activity id itself, so an actId absent from
            // mSignatureInfo sends a null signature.
            String signProvider = this.activityConfig != null ? (this.activityConfig.mSignatureInfo != null ?
                    this.activityConfig.mSignatureInfo.get(actId) : null) : null;
            String channelId = this.activityConfig != null ? this.activityConfig.mChannelId : null;
            String mediaId = this.activityConfig != null ? this.activityConfig.mMediaId : null;
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(context, scenarioId, actId, signProvider,
                    map, force, getAwardsFlag, channelId, mediaId, activityListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the debug logger, then delegates the detail request for one scenario and
     * activity with the stored config.
     */
    @Override
    public void getActivityDetail(Context context, String scenarioId, String actId, final ActivitySDK.OnActivityDetailListener activityListener) {
        this.initManagers(context);
        ActivityRequester.getInstance().getActivityDetail(this.activityConfig,
                context, scenarioId, actId, activityListener);
    }

    /**
     * Initialises the debug logger, then delegates the list request for the given activity id.
     */
    @Override
    public void getActivityList(Context context, String actId, final ActivitySDK.OnActivityListListener activityListListener) {
        this.initManagers(context);
        ActivityRequester.getInstance().getActivityList(this.activityConfig, context, actId, activityListListener);
    }

    /**
     * Initialises the debug logger, then delegates the list-by-type request with the given type
     * ids.
     */
    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> typesList, final ActivitySDK.OnActivityListByTypeListener activityListener) {
        this.initManagers(activity);
        ActivityRequester.getInstance().getActivityListByType(this.activityConfig, activity,
                typesList, activityListener);
    }

    /**
     * Queries the roles on a server for a redeem code through RedeemHelper, deriving app id,
     * signature, channel and region from the stored config; any exception is printed and
     * swallowed.
     */
    @Override
    public void getRolesWithServerId(Context context, String serverId, String openId, String redeemCode,
            final ActivitySDK.OnRolesListener rolesListener) {
        this.initManagers(context);
        try {
        	String appId = null;
        	String signProvider = null;
        	String channelId = null;
        	String mediaId = null;
        	// Without a config the query defaults to oversea; with one it is oversea only when
        	// channelType is 0.
        	boolean isOversea = true;
        	if (activityConfig != null) {
        		if (activityConfig.mSignatureInfo != null) {
        			// Only the first entry yielded by the signature map's iterator is used, its
        			// key as the app id and its value as the signature.
        			Map.Entry<String, String> entry = activityConfig.mSignatureInfo.entrySet().iterator().next();
        			appId = entry.getKey();
        			signProvider = entry.getValue();
        		}
        		channelId = activityConfig.mChannelId;
        		mediaId = activityConfig.mMediaId;
        		isOversea = activityConfig.channelType == 0;
        	}
        	Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId channelId=" + channelId + " mediaId=" + mediaId);
            RedeemHelper.queryRoles(context, isOversea, appId, signProvider, channelId,
                    serverId, openId, redeemCode, rolesListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the forum request through ForumParamsBuilder with the signature looked up by actId and
     * channel and media ids from the config, each null when absent; exceptions are printed and
     * swallowed.
     */
    @Override
    public void getSocialForumData(Context context, String scenarioId, String actId,
            HashMap<String, String> map, boolean force, final ActivitySDK.OnActivityDataListener activityListener) {
        this.initManagers(context);
        try {
        	String signProvider = null;
        	String channelId = null;
        	String mediaId = null;
        	if (activityConfig != null) {
        		if (activityConfig.mSignatureInfo != null) {
        			signProvider = activityConfig.mSignatureInfo.get(actId);
        		}
        		channelId = activityConfig.mChannelId;
        		mediaId = activityConfig.mMediaId;
        	}
        	Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getForumData channelId=" + channelId + " mediaId=" + mediaId);
            ForumParamsBuilder.getInstance().sendForumRequest(context, scenarioId, actId, signProvider,
                    map, true, false, channelId, mediaId, activityListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the share info, stores it as the pending share in ShareCommunityManager and then
     * opens the URL through showWebViewWithUrl; invalid input is reported to the listener with
     * code -501 and nothing is opened.
     */
    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url,
            SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId url =" + url + " info =" + shareImgInfo);
        if (shareImgInfo == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "info is null. or url is empty.");
            }
        } else {
            // A file path has to point at an existing file only when no image bytes are supplied;
            // for example an empty byte array with a path to a missing file fails with -501, while
            // non-empty bytes skip the file check.
            if (!TextUtils.isEmpty(shareImgInfo.getFilePath())) {
                if (shareImgInfo.getFileBytes() == null || shareImgInfo.getFileBytes().length == 0) {
                    File file = new File(shareImgInfo.getFilePath());
                    boolean exists = file.exists();
                    if (!exists) {
                        if (listener != null) {
                            listener.onFail(-501, "info.getFilePath : file not exists.");
                        }

                        return;
                    }
                }
            }

            // The pending share is stored before the page is opened, so it is in place by the time
            // the page loads.
            ShareCommunityManager.getInstance().setPendingShare(shareImgInfo, listener);
            this.showWebViewWithUrl(activity, url);
        }
    }

    /**
     * Hides the live show view without keeping its audio; the next method passes true to keep it.
     */
    @Override
    public void hideLiveShowView() {
        LiveShowUtil.hide(false);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveShowUtil.hide(true);
    }

    /**
     * Stores the config first, then, given a context, configures the services that need an app id
     * and signature from the first signature entry.
     */
    @Override
    public void init(Context context, ActivityConfig config) {
    	this.init(config);
        if (context != null) {
            this.initManagers(context);
            // An empty or missing signature map returns here, which also skips the preload,
            // launch-time and album licence steps at the end.
            if (config.mSignatureInfo == null || config.mSignatureInfo.isEmpty()) {
                return;
            }
            Map.Entry<String, String> entry = config.mSignatureInfo.entrySet().iterator().next();
            if (entry != null) {
            	Logger.d("Init cos and moment appId=" + entry.getKey());
            	// SdkConfig and DomainManager are set up before MomentAPI and CosAPI, because both
            	// read their hosts from DomainManager after initDomain.
            	SdkConfig.getInstance().init(context, entry.getKey(), entry.getValue(),
                        config.sdkType, config.channelType);
                DomainManager.getInstance().initDomain();
                // MomentAPI is initialised only when moments are enabled, whereas CosAPI is always
                // initialised with the upload size limits from the config.
                if (config.momentEnable) {
                	MomentAPI.getInstance().init(context, entry.getKey(), entry.getValue(),
        					DomainManager.getInstance().getMomentHost());
                }
				CosAPI.getInstance().init(context, entry.getKey(), entry.getValue(),
						config.sdkType, DomainManager.getInstance().getCosHost(),
						config.uploadImageSize, config.uploadVideoSize, config.uploadFileSize);
            }
            
            PreloadManager.getInstance().initLoad2();
            LaunchTimer.recordLaunchTime();
            AlbumApi.getInstance().initLicence();
        }
    }

    /**
     * 初始化
     *
     * @param config 初始化配置，{@link ActivityConfig ActivityConfig}
     * @deprecated  参见{@link #init(Context, ActivityConfig)}}
     */
    @Deprecated
    @Override
    public void init(ActivityConfig config) {
        // The debug flag is logged before the null check, so a null config still leaves a log line
        // before the NullPointerException.
        Log.d("wp_log_console_wellevia", "debug = " + (config == null ? "null" : config.mDebug));
        Objects.requireNonNull(config, "config can't be null!!!");
        this.activityConfig = config;
        this.barStyle = config.barStyle;
        // The Handler is bound to the main Looper, so every Runnable posted through it runs on the
        // UI thread whichever thread called the SDK.
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.init(activityConfig.mDebug);
    }

    /**
	 * @return the singleton
	 */
	@Override
	public MomentAPI momentAPI() {
		return MomentAPI.getInstance();
	}

	/**
	 * Posts the JSON message to the bridge on the main thread, but only when at least one web view
	 * is registered; otherwise an error is logged and the message is dropped.
	 */
	@Override
    public void nativeToJs(String msgJSON) {
        Logger.d("nativeToJs String json =" + msgJSON);
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            final String json = msgJSON;
            if (mainHandler != null) {
                // Posting puts the WebView access on the UI thread, where Android requires WebView
                // calls to run.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Same as the single-argument form, with the listener passed through to the bridge so the
     * page's reply can be delivered.
     */
    @Override
    public void nativeToJs(String msgJSON, final ActivitySDK.OnJsResponseListener listener) {
        Logger.d("nativeToJs String json =" + msgJSON);
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            final String json = msgJSON;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json, listener);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * 调用js方法，可以传递参数
     *
     * @param type 要调用的js方法名
     * @param msg  要传递的参数，当前仅支持单一字符串参数
     * @deprecated 参见{@link #nativeToJsUseJSON(String, HashMap)}}
     */
    @Deprecated
    @Override
    public void nativeToJs(String type, String msg) {
    	// An empty type is a hard error here and throws, while nativeToJsUseJSON only logs the
    	// same case.
    	if (TextUtils.isEmpty(type)) {
            Logger.e("wp_log_console_wellevia", "nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            // The type and message are wrapped into one JSON message and sent through
            // nativeToJs(String), which checks the registry again and posts to the main thread.
            nativeToJs(JsonMessageUtil.buildMessage(type, msg));
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Builds a JSON message from the type and extra data and sends it through nativeToJs(String);
     * an empty type or an empty web view registry is only logged.
     */
    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> extraData) {
        Logger.d("nativeToJsUseJSON String type =" + type);
        if (TextUtils.isEmpty(type)) {
            Logger.e("wp_log_console_wellevia", "nativeToJsUseJSON type can't be null!!!");
        } else if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            nativeToJs(JsonMessageUtil.buildJsonMessage(type, extraData));
        } else {
            Logger.e("wp_log_console_wellevia", "please show activity url first!!!");
        }
    }

    /**
     * Opens the live page like any other URL through showWebViewWithUrl, so its query parameters
     * choose the presentation.
     */
    @Override
    public void openCommonLiveShowView(Activity activity, String url) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openCommonLiveShowView liveUrl =" + url);
        this.showWebViewWithUrl(activity, url);
    }

    /**
     * Tries the deeplink first and, if starting it throws, falls back to opening the plain URL;
     * onSuccess is reached only after one of the two starts succeeded.
     */
    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openDeeplinkUrl deeplinkBean ="
                + (deeplinkBean == null ? null : deeplinkBean.deeplink)
                + ", url = " + (deeplinkBean == null ? null : deeplinkBean.url));
        // Input failures report -501 and return before any intent is built.
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : context can't be null.");
            }

            return;
        }

        if (deeplinkBean == null || TextUtils.isEmpty(deeplinkBean.deeplink) ||
                TextUtils.isEmpty(deeplinkBean.url)) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : Illegal deeplinkBean.");
            }

            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(deeplinkBean.deeplink));
            // startActivity throws when no installed app handles the deeplink, which moves control
            // to the fallback below.
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("openDeeplinkUrl exception deeplink msg =" + e.getMessage());
            String url = deeplinkBean.url;

            // The fallback URL is checked with UrlParamUtils before use; an invalid URL or a
            // failed second start reports -511.
            if (!UrlParamUtils.isValidUrl(url)) {
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal url. deeplinkBean.url = " + deeplinkBean.url);
                }

                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Logger.d("openDeeplinkUrl open url =" + url);
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                Logger.e("openDeeplinkUrl exception msg = " + ex.getMessage());
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal deeplinkBean.");
                }

                return;
            }
        }

        if (listener != null) {
            listener.onSuccess();
        }

    }

    /**
     * Forwards the image editing request to AlbumApi.
     */
    @Override
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo info, ActivitySDK.IImageEditorListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl"
                + " openImageEditWithImageData.");
        AlbumApi.getInstance().openImageEditWithImageData(activity, info, listener);
    }

    /**
     * Opens the live show with the normal, not half-screen, player and the screen percentage taken
     * from the given config; a null config does nothing.
     */
    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        if (liveShowConfig == null) {
            return;
        }

        Logger.d("openLiveShowView start.");
        LiveInnerConfig liveInnerConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(liveShowConfig.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(liveShowConfig.getNormalScreenPercent())
                .setActivityConfig(activityConfig)
                .build();
        LiveShowUtil.openLiveShow(activity, liveInnerConfig);
    }

    /**
     * Opens the live show in half-screen mode with a fixed screen percentage of 80; an empty URL
     * does nothing.
     */
    @Override
    public void openPortraitLiveShowView(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        LiveInnerConfig liveInnerConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(url)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(activityConfig)
                .build();
        LiveShowUtil.openLiveShow(activity, liveInnerConfig);
    }

    /**
     * Hands the path and listener to VodShowUtil to open the video player.
     */
    @Override
    public void playVideoWithPath(Activity activity, String url, IVodShowListener vodShowListener) {
        VodShowUtil.openVodShowView(activity, url, vodShowListener);
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    /**
     * Delegates the claim of one award by id with the stored config.
     */
    @Override
    public void receiveActivityAwardsWithId(Context context, String id, final ActivitySDK.OnActivityDataListener activityListener) {
        ActivityRequester.getInstance().receiveActivityAwardsWithId(this.activityConfig, context, id, activityListener);
    }

    /**
     * Verifies a redeem code through RedeemHelper with the same config-derived values as
     * getRolesWithServerId, but with a null server id; exceptions are printed and swallowed.
     */
    @Override
    public void redeemCodeVerify(Context context, String openId, String redeemCode,
            final ActivitySDK.OnRedeemListener redeemListener) {
        this.initManagers(context);
        try {
        	String appId = null;
        	String signProvider = null;
        	String channelId = null;
        	String mediaId = null;
        	// Oversea unless a config exists whose channelType is not 0.
        	boolean isOversea = true;
        	if (activityConfig != null) {
        		if (activityConfig.mSignatureInfo != null) {
        			Map.Entry<String, String> entry = activityConfig.mSignatureInfo.entrySet().iterator().next();
        			appId = entry.getKey();
        			signProvider = entry.getValue();
        		}
        		channelId = activityConfig.mChannelId;
        		mediaId = activityConfig.mMediaId;
        		isOversea = activityConfig.channelType == 0;
        	}
        	Logger.d("wp_log_console_wellevia", "ActivitySDKImpl redeemCodeVerifyWithRoleId channelId=" + channelId + " mediaId=" + mediaId);
            RedeemHelper.redeemCode(context, isOversea, appId, signProvider,
                    channelId, null, openId, redeemCode, redeemListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放内存
     */
    @Override
    public void release() {
        // Releases the console, closes the live show and empties the web view registry, after
        // which the nativeToJs methods drop messages until a page registers again.
        Logger.d("release");
        ConsoleManager.getInstance().release();
        LiveShowUtil.close();
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            WebViewRegistry.getInstance().getWebViewMap().clear();
        }
    }

    /**
     * Resuming the live show audio is done by minimising the live show view.
     */
    @Override
    public void resumeLiveShowAudio() {
        LiveShowUtil.minimize();
    }

    /**
     * Saves an image to the album from bytes or, failing that, from a file path, after asking for
     * storage permission; results reach the listener with -502 for bad input or a failed save and
     * -504 for a denied permission.
     */
    @Override
    public void saveImageToPhotoAlbum(final Activity activity, byte[] byteData, final String imagePath, final ActivitySDK.ISaveAlbumPhotoListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl saveImageToPhotoAlbum.");
        final boolean isByteData;
        if (activity == null) {
            if (listener != null)
                listener.onFail(-502, "activity is null.");

            return;
        }
        // Bytes win over the path: non-empty bytes are saved even when a path is also given, and
        // neither present is a parameter error.
        if (byteData != null && byteData.length > 0) {
            isByteData = true;
        } else if (!TextUtils.isEmpty(imagePath)) {
            isByteData = false;
        } else {
            if (listener != null) {
                listener.onFail(-502, "params illegal.");
            }
            return;
        }

        Logger.d("wp_log_console_wellevia", "saveImageToPhotoAlbum. isByteData = " + isByteData);
        final WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
        final byte[] bytes = byteData;
        PermissionManager.getInstance().requestWriteExternalStoragePermission(weakReferenceActivity.get(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> denies) {
                // Any granted permission in the result counts as success; the save itself runs on
                // a background thread.
                if (granted != null && granted.size() > 0) {
                    AsyncExecutor.executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The save result selects the callback, and both callbacks are posted
                            // back to the main thread through SdkConfig.
                            if (isByteData ? ImageFileUtils.saveBytesToAlbum(activity, bytes) :
                                    ImageFileUtils.saveFileToAlbum(activity, new File(imagePath))) {
                                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onSuccess();
                                        }
                                    }
                                });
                            } else {
                                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onFail(-502, "save errors.");
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (listener != null)
                        listener.onFail(-504, "permission denied.");
                }
            }
        });
    }

    /**
     * Returns the SDK version string that is also reported to Dfga when a page or Unity web view
     * is set up.
     */
    @Override
    public String sdkVersion() {
        return "1.17.0";
    }

    /**
     * Stores the game user info and then logs in to moments with its uid and token, which happens
     * only when moments are enabled.
     */
    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        this.initManagers(context);
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
        this.autoLogin(context, gameUserInfo.getUid(), gameUserInfo.getToken());
    }

    @Override
    public void setLiveShowMute(Boolean isMute) {
        LiveShowUtil.setMuted(isMute);
    }

    /**
     * 设置屏幕方向
     */
    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveShowUtil.setScreenOrientation(orientation);
                }
            }, 500);
        }
    }

    /**
     * Attaches the bridge to a WebView owned by the caller and installs a WebViewClient that
     * routes page events to the bridge and live show; both the view and a prior init are required.
     */
    @Override
    public void setUniWebView(WebView uniWebView, final WebViewClient client) {
        Logger.d("setUniWebView uniWebView=" + uniWebView);
        Objects.requireNonNull(uniWebView, "uniWebView can't be null!!!");
        Objects.requireNonNull(this.activityConfig, "config can't be null!!! please invoke ActivitySDK#init first!!!");
        this.initSdk(uniWebView.getContext());
        DfgaManager.getInstance().initAppInfo(uniWebView.getContext(), sdkVersion());
        DfgaManager.getInstance().reportActWebShowUrl("", "unityweb");

        // Without a caller client, the installed client serves only the bridge, the live show and
        // the default behaviour.
        if (client == null) {
            WebViewClient uniWebViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    LiveShowUtil.onWebResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowUtil.onHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The bridge gets the first chance to handle a navigation; only when it
                        // returns false does the default handling decide.
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) ||
                                super.shouldOverrideUrlLoading(view, request);
                    }

                    // Below API 24 this request-based overload bypasses the bridge, and navigation
                    // handling relies on the URL-string overload below.
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) ||
                            super.shouldOverrideUrlLoading(view, url);
                }
            };

            // The bridge is initialised for the view before the client is installed, so it is
            // ready when the first page event arrives.
            WebViewBridgeManager.getInstance().init(uniWebView, this.activityConfig, null);
            uniWebView.setWebViewClient(uniWebViewClient);
        } else {
            // With a caller client, each navigation decision goes to the bridge, then the caller,
            // then the default, and the first true wins; the caller also receives page start, page
            // finish and, on API 23 and above, resource errors.
            WebViewClient uniWebViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                    client.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                    client.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    // The caller's client is given the request-based error only from API 23 on,
                    // while the bridge and live show receive it whatever the version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        client.onReceivedError(view, request, error);
                    }
                    LiveShowUtil.onWebResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowUtil.onHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) ||
                                client.shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) ||
                            client.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            };

            WebViewBridgeManager.getInstance().init(uniWebView, this.activityConfig, null);
            uniWebView.setWebViewClient(uniWebViewClient);

            // Debug configuration is applied to the view after the client is installed.
            DebugManager.getInstance().applyDebugConfig(uniWebView, this.activityConfig);
        }
    }

    /**
     * The show listener is registered with WebViewCacheManager before the request, so it is in
     * place when the list is shown.
     */
    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> typesList, final ActivitySDK.OnShowActivityListByTypeListener showActivityListByTypeListener) {
        this.initManagers(activity);
        WebViewCacheManager.getInstance().setShowListener(showActivityListByTypeListener);
        ActivityRequester.getInstance().openActivityListByType(this.activityConfig, activity, typesList);
    }

    /**
     * Same as showActivityListByTypes, with extra parameters passed to the request.
     */
    @Override
    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> typesList, Map<String, String> extendParams, final ActivitySDK.OnShowActivityListByTypeListener showActivityListByTypeListener) {
        this.initManagers(activity);
        WebViewCacheManager.getInstance().setShowListener(showActivityListByTypeListener);
        ActivityRequester.getInstance().showActivityListByTypesAndExtend(this.activityConfig, activity, typesList, extendParams);
    }

    @Override
    public void showLiveShowView() {
        LiveShowUtil.show();
    }

    /**
     * Opens a survey page in the activity dialog after switching the shared config into survey
     * mode; the config must already exist.
     */
    @Override
    public void showSurveyUrl(Activity activity, final String url, final ActivitySDK.OnWebCloseListener closeListener, final ActivitySDK.OnSurveyFinishListener onSurveyFinishListener) {
        this.initManagers(activity.getApplicationContext());
        Logger.d("ActivitySDKImpl showSurveyUrl.");
        // Listeners are replaced only when non-null, so a null argument keeps any listener left by
        // an earlier survey.
        if (closeListener != null) {
            this.activityConfig.mOnSurveyCloseListener = closeListener;
        }

        if (onSurveyFinishListener != null) {
            this.activityConfig.mOnSurveyFinishListener = onSurveyFinishListener;
        }

        // Survey mode and bar style 2 stay in the shared config until showWebViewWithUrl takes its
        // cached branch and resets them.
        this.activityConfig.isSurvey = true;
        this.activityConfig.barStyle = 2;
        Map<String, String> paramMap = UrlParamUtils.parseUrlParams(url);
        this.openWebView(activity, url, paramMap);
    }

    /**
     * Chooses among three outcomes from the URL: a separate ActWebViewActivity when its parameters
     * ask for one, the activity dialog when WebViewCacheManager allows showing, or neither.
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        Map<String, String> paramMap = UrlParamUtils.parseUrlParams(url);
        Logger.d("showWebViewWithUrl url = " + url);
        if (ActivityParams.isNewActivityWebView(paramMap)) {
            ActWebViewActivity.start(activity, url);
        } else if (WebViewCacheManager.getInstance().canShowCached(activity, url)) {
            // Clears any survey state left by showSurveyUrl and restores the bar style saved at
            // init, so a normal page is not shown as a survey.
            this.activityConfig.mOnSurveyCloseListener = null;
            this.activityConfig.mOnSurveyFinishListener = null;
            this.activityConfig.isSurvey = false;
            this.activityConfig.barStyle = this.barStyle;
            this.openWebView(activity, url, paramMap);
        } else {
            // When nothing is shown, the pending show listener is cleared.
            WebViewCacheManager.getInstance().setShowListener((ActivitySDK.OnShowActivityListByTypeListener) null);
        }
    }

    /**
     * Returns the shared VoiceAPI instance.
     */
    @Override
    public VoiceAPI voiceAPI() {
        return VoiceAPI.getInstance();
    }
}
