/*
 * Game-facing facade over the SDK's account, payment, sharing, support, announcement and tracking
 * features. Most public methods post a Runnable with runOnUiThread and hand their arguments to
 * BusinessPlatform, RecordTracker or GameMiscApi, so that work can finish after the method returns
 * and results reach the game through IGlobalSdkAPICallback interfaces. A smaller set of getters,
 * setters and the lifecycle hooks call through on the caller's own thread and return directly. The
 * static isUiPlatform flag is the only state held here; the UI subclass sets it, and logout,
 * payment and activity calls pass it on. Nested classes hold the string and int constants for
 * login types, logout methods, third-party types, language codes, location keys and device ID
 * keys.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.wellevia.component.dl.DLComponent;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.account.BusinessPlatform;
import com.wellevia.global.core.account.GameMiscApi;
import com.wellevia.global.core.account.ActivityLifecycle;
import com.wellevia.global.core.account.RecordTracker;
import com.wellevia.global.core.account.SdkSettings;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.global.core.moudle.init.ModuleInitializer;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 调用入口
 */

public class GlobalSDKPlatform {

    /**
     * The constructor is package-private, so only code in com.wellevia.global.core can create
     * instances, GlobalSDKUIPlatform among them.
     */
    GlobalSDKPlatform() {
    }

    /**
     * The field is static, so all instances share it. GlobalSDKUIPlatform.getInstance sets it to
     * true and nothing in these two classes sets it back to false. It is read inside each posted
     * Runnable, so it takes the value it has when the Runnable runs, not when the call was made.
     */
    protected static boolean isUiPlatform = false;

    /**
     * 初始化SDK
     *
     */
    public void initSdk(final Activity activity, final IGlobalSdkAPICallback.IInitCallback iInitCallback, final IGlobalSdkAPICallback.ILoginCallback iLoginCallback, final IGlobalSdkAPICallback.ILogoutCallback iLogoutCallback) {

        // Activity.runOnUiThread runs the Runnable at once when the caller is already on the main
        // thread, and queues it otherwise. initSdk can therefore return before
        // BusinessPlatform.initSdk has run. Init, login and logout outcomes reach the game only
        // through the three callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BusinessPlatform.initSdk(activity, iInitCallback, iLoginCallback, iLogoutCallback);
            }
        });
    }


    /**
     * 设置配置的AppId
     *
     * @param activity
     * @param appID
     */
    public void setUpConfigAppID(final Activity activity, final String appID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only appID is forwarded. The activity is used only to reach the UI thread.
                BusinessPlatform.setConfigAppId(appID);
            }
        });
    }

    @Deprecated
    public void startDebug() {
        // Always enables logging. setDebug is the variant that can also turn logging off.
        SdkSettings.enableLogging();
    }

    public void setDebug(boolean debug) {
        // Forwards the flag unchanged, on the caller's thread.
        SdkSettings.setLogEnabled(debug);
    }

    public boolean isDebugMode() {
        // Reads the Logger2 flag directly instead of going through SdkSettings.
        return Logger2.isDebug();
    }

    /**
     * 设置导航栏是否显示
     *
     * @param isHide
     */
    public void setNavigationBarVisibility(boolean isHide) {
        // Forwards isHide unchanged to SdkSettings.setDebugEnabled, on the caller's thread.
        SdkSettings.setDebugEnabled(isHide);
    }


    /**
     * 游戏自己切换账号
     */
    public void logout(final Context context) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, because the cast before posting throws
                // ClassCastException on the caller's thread otherwise. The method string depends
                // on the shared flag. Once GlobalSDKUIPlatform.getInstance has been called, the
                // value is "ui_logout"; otherwise it is "game_logout".
                String method = isUiPlatform ? LOGOUT_METHOD.UI_LOGOUT : LOGOUT_METHOD.GAME_LOGOUT;
                // The method string is stored first, so it is already in the session cache when
                // BusinessPlatform.logout runs right after it.
                SessionCache.getInstance().setChannelCode(method);
                BusinessPlatform.logout(context);
            }
        });

    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public UserInfo getUserInfo(Context context) {

        // getUserInfo, getLocalLanguages, getDFUniqueIDs, getMediaId and getPayChannelId run on
        // the caller's thread and return the value directly. Unlike the posting methods, they do
        // not cast the Context to Activity.
        return BusinessPlatform.getUserInfo(context);
    }

    /**
     * 获取SDK支持的语言列表
     *
     * @param context
     * @return
     */
    public List<Locale> getLocalLanguages(Context context) {

        return BusinessPlatform.getLocalLanguages(context);
    }

    /**
     * 设置游戏内 SDK界面的语言
     *
     * @param language Locale为支持列表的具体项
     * @param context
     */
    public void setLanguage(final Context context, final Locale language) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Locale is passed through as-is. Nothing here checks it against the list from
                // getLocalLanguages.
                BusinessPlatform.setLanguage(context, language);
            }
        });
    }

    /**
     * 获取官方 UniqueIds
     *
     * @param context
     * @return
     */
    public Map<String, String> getDFUniqueIDs(Context context) {
        return BusinessPlatform.getDfUniqueIds(context);
    }


    public int getMediaId(Context context) {
        // Reads the value from Constant.getChannelId. getPayChannelId takes its value from
        // BusinessPlatform.getSdkType instead, so the two are separate sources.
        return Constant.getChannelId(context);
    }

    /**
     * 游戏分享图片到第三方
     *
     * @param context
     * @param theShareObj
     * @param iShareCallback
     */
    public void shareOtherPlatforms(final Context context, final ShareObj theShareObj, final IGlobalSdkAPICallback.IShareCallback
            iShareCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any share result comes back only through iShareCallback, because the share
                // starts after this method returns.
                BusinessPlatform.shareOtherPlatforms(context, theShareObj, iShareCallback);
            }
        });

    }

    /**
     * 官方文档，游戏自己提供入口
     *
     * @param context
     * @param playerId
     * @param name
     * @param serverId
     * @param openAIHelpCallback
     */
    public void openAIHelpFAQS(final Activity context, final String playerId,
                               final String name, final String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback openAIHelpCallback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // openAIHelpFAQS and openAIHelpElva take the same arguments and differ only in the
                // BusinessPlatform method they post to. The callback parameter is not declared
                // final, but the anonymous class can capture it because it is never reassigned.
                BusinessPlatform.openAiHelpFaqs(context, playerId, name, serverId, openAIHelpCallback);
            }
        });
    }


    /**
     * 官方Q&A，游戏自己提供入口
     *
     * @param context
     * @param playerId
     * @param name
     * @param serverId
     * @param openAIHelpCallback
     */
    public void openAIHelpElva(final Activity context, final String playerId,
                               final String name, final String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback openAIHelpCallback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.openAiHelpElva(context, playerId, name, serverId, openAIHelpCallback);
            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param products
     * @param getProductsCallback
     */
    public void getProductList(final Context context, final ArrayList<String> products, final IGlobalSdkAPICallback.IGetProductsCallback
            getProductsCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The product id list is handed over as passed, and product details arrive through
                // getProductsCallback.
                BusinessPlatform.getProductList(context, products, getProductsCallback);
            }
        });
    }


    /**
     * 支付
     *
     * @param context
     * @param productId
     * @param gameOrderId
     * @param gameRoleId
     * @param gamePaySuccessUrl
     * @param iPayCallback
     * @param gameServerId
     */
    public void gameAddCash(final Context context, final String productId, final String gameOrderId,
                            final String gameRoleId, final String gameServerId, final String gamePaySuccessUrl, final String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback iPayCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments are passed in this order: productId, gameOrderId, gameRoleId,
                // gameServerId, gamePaySuccessUrl, gameExtraInfo, callback, then the shared
                // isUiPlatform flag. Payment results reach the game only through iPayCallback.
                BusinessPlatform.addCash(context, productId, gameOrderId, gameRoleId,
                        gameServerId, gamePaySuccessUrl, gameExtraInfo, iPayCallback, isUiPlatform);

            }
        });


    }

    @Deprecated
    public void openCommunityByGame(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes no show type, content id or callback. openCommunityByGameWithType is the
                // variant that does.
                BusinessPlatform.openCommunityByGame(activity);
            }
        });

    }

    /**
     * 打开社区中心
     *
     * @param activity
     * @param showType
     * @param contentId
     * @param isTempFeedId
     */
    public void openCommunityByGameWithType(final Activity activity,
                                            final int showType,
                                            final long contentId,
                                            final boolean isTempFeedId,
                                            final IGlobalSdkAPICallback.INaverGameCallBack iNaverGameCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.openCommunityByGameWithType(activity, showType, contentId, isTempFeedId, iNaverGameCallBack);
            }
        });
    }


    /**
     * 打开URL
     *
     * @param activity
     * @param url
     * @param isShowNavbar
     */
    public void openUrlByGame(final Activity activity, final String url, final boolean isShowNavbar) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null in the second argument. The overload that takes an
                // ActivityConfig.Builder goes to GameMiscApi.openActivity instead of
                // BusinessPlatform.
                BusinessPlatform.openUrlByGame(activity, null, url, isShowNavbar);
            }
        });
    }

    public void terminateCommunity(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.terminateCommunity(activity);
            }
        });
    }


    /**
     * 充值活动列表
     *
     * @param context
     * @param roleInfo
     * @param iGetActivityListCallback
     */
    public void getActivityList(final Context context, final RoleInfo roleInfo, final IGlobalSdkAPICallback.IGetActivityListCallback
            iGetActivityListCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list call also receives the shared isUiPlatform flag, as it is when the
                // Runnable runs.
                BusinessPlatform.getActivityList(context, roleInfo, iGetActivityListCallback, isUiPlatform);
            }
        });
    }


    /**
     * 获取活动详情
     *
     * @param activity
     * @param roleInfo
     * @param activityBean
     * @param detailCallback
     */
    public void getActivityDetails(Activity activity, RoleInfo roleInfo, ActivityBean activityBean,
                                   IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null in the config position. The overload that takes an
                // ActivityConfig.Builder goes to GameMiscApi.openActivityDetail with the builder
                // instead.
                BusinessPlatform.getActivityDetails(activity, null,
                        roleInfo, activityBean, detailCallback, isUiPlatform);
            }
        });
    }

    /**
     * 获取用户的IP信息
     *
     * @param context                   上下文对象
     * @param iGetUserLocationInfoCallback  返回游戏层面回调接口
     */
    public void getUserLocationInfo(final Context context, final IGlobalSdkAPICallback.IGetUserLocationInfoCallback
            iGetUserLocationInfoCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Location data is delivered only through the callback.
                BusinessPlatform.getUserLocationInfo(context, iGetUserLocationInfoCallback);
            }
        });

    }

    /**
     * 资源请求
     *
     * @param cocosScene
     * @param state
     * @param url
     * @param errMsg
     */
    public void trackGameResReqEvent(final Context cocosScene, final String state, final String url, final String errMsg) {
        ((Activity) cocosScene).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is a plain String. The RecorderState constants below are available for
                // it, but nothing here enforces their use.
                RecordTracker.trackGameResReq(cocosScene, state, url, errMsg);
            }
        });

    }

    /**
     * Three fixed state strings: "begin", "success" and "error".
     */
    public static final class RecorderState {
        public static final String BEGIN = "begin";
        public static final String SUCCESS = "success";
        public static final String ERROR = "error";

    }

    /**
     * 更新asset
     *
     * @param cocosScene
     * @param isSucess
     * @param currentManifestUrl
     * @param errMsg
     */
    public void trackGameUpdateAssetEvent(final Context cocosScene, final String isSucess, final String currentManifestUrl, final String errMsg) {
        ((Activity) cocosScene).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The success flag is a String, not a boolean, and is forwarded unchanged along
                // with the manifest URL and error message.
                RecordTracker.trackGameUpdateAsset(cocosScene, isSucess, currentManifestUrl, errMsg);
            }
        });

    }

    /**
     * 解压
     *
     * @param cocosScene
     * @param state
     * @param errMsg
     */
    public void trackGameResDecEvent(final Context cocosScene, final String state, final String errMsg) {
        ((Activity) cocosScene).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the request and update events, this event carries no URL; only the state
                // and error message are forwarded.
                RecordTracker.trackGameResDec(cocosScene, state, errMsg);
            }
        });

    }

    public void trackGameGetServerListEvent(final Context cocosScene, final String isSucess, final String getServerUrl, final String errMsg) {
        ((Activity) cocosScene).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same shape as trackGameUpdateAssetEvent: a String success flag, a URL and an
                // error message.
                RecordTracker.trackGameGetServerList(cocosScene, isSucess, getServerUrl, errMsg);
            }
        });

    }

    public void trackEventRoleCreate(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All role fields, including vip, level and port, are Strings and are forwarded
                // without parsing. Create, login and login-error events also carry ip and port,
                // while update and logout events do not.
                RecordTracker.trackRoleCreate(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }


    public void trackEventRoleUpdate(final Context context, final String roleId, final String serverId, final String vip, final String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordTracker.trackRoleUpdate(context, roleId, serverId, vip, level);
            }
        });
    }

    /**
     * 角色登录事件
     */
    public void trackEventRoleLogin(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordTracker.trackRoleLogin(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    public void trackEventRoleLoginError(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes exactly the same fields as trackEventRoleLogin and differs only in the
                // RecordTracker method it calls.
                RecordTracker.trackRoleLoginError(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * 退出事件
     */
    public void trackEventRoleLogout(final Context context, final String roleId, final String serverId, final String vip, final String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordTracker.trackRoleLogout(context, roleId, serverId, vip, level);
            }
        });
    }


    /**
     * 采集广告
     *
     * @param context
     * @param tag
     * @param eventLog
     */
    public void trackEventAD(final Context context, final String tag, final HashMap<String, Object> eventLog) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is used only for the Activity cast and the UI-thread post.
                // RecordTracker.trackAd receives just the tag and the map.
                RecordTracker.trackAd(tag, eventLog);
            }
        });
    }

    /**
     * sdk 采集的事件
     *
     * @param context
     * @param eventKey
     * @param log
     */
    public void sdkTrackEvent(final Context context, final String eventKey, final Map<String, String> log) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The event key and the String-to-String map are forwarded as passed.
                RecordTracker.trackSdkEvent(context, eventKey, log);
            }
        });
    }

    /**
     * 进入游戏场景
     */
    public void trackEventEnterGameScene(final Context context, final String scene, final int period, final Map<String, String> hintMap) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // period is passed as an int, alongside the scene name and hint map.
                RecordTracker.trackEnterGameScene(context, scene, period, hintMap);
            }
        });
    }

    /**
     * 退出游戏场景
     */
    public void trackEventExitGameScene(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordTracker.trackExitGameScene(context);
            }
        });
    }

    public void trackEventAddExtraDeviceInfo(final Context context, final Map<String, String> extraDevice) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the extra device map with the context.
                RecordTracker.trackExtraDeviceInfo(context, extraDevice);
            }
        });
    }

    /**
     * 注册SDK推送
     *
     * @param context
     * @param roleId
     * @param serverId
     */
    public void registerSdkPush(final Context context, final String roleId, final String serverId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registration takes the role and server ids.
                BusinessPlatform.registerSdkPush(context, roleId, serverId);
            }

        });

    }


    public void openCustomerService(final Activity activity,final String serverId,final String roleId, final String roleName, final boolean isShowNavbar) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Arguments are forwarded in the order serverId, roleId, roleName, isShowNavbar.
                BusinessPlatform.openCustomerService(activity,serverId,roleId, roleName, isShowNavbar);
            }
        });
    }


    /**
     * Because perms is a LinkedHashMap, its entries iterate in the order the caller inserted them.
     * tips and isForceToSetting are passed through unchanged.
     */
    public void requestPermission(final Activity activity, final boolean isForceToSetting, final String[] tips, final LinkedHashMap<String,String> perms, final IGlobalSdkAPICallback.IPermissionCallback callbacks) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.requestPermissions(activity,isForceToSetting,tips,perms,callbacks);
            }
        });
    }

    public void requestSinglePermission(final Activity activity, final boolean isForceToSetting, final String[] tips, final String permissionName, final String permissionManifest, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callbacks){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Handles a single permission, named by permissionName and permissionManifest. The
                // result comes back as an Integer through the common callback.
                BusinessPlatform.requestPermissionsWithMessage(activity,isForceToSetting,tips,permissionName,permissionManifest,callbacks);
            }
        });
    }

    public int getPayChannelId(final Context context) {
        // Runs on the caller's thread and returns BusinessPlatform.getSdkType.
        return BusinessPlatform.getSdkType(context);
    }

    public void translateBySdk(final Activity activity, final String text, final IGlobalSdkAPICallback.ITranslateCallback
            translateCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The translation result comes back through translateCallback.
                BusinessPlatform.translateBySdk(activity, text, translateCallback);
            }
        });
    }

    public void showSurveyUrl(Activity activity, String url, IGlobalSdkAPICallback.ISurveyCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameters are not declared final, but the anonymous class can capture them
                // because none is reassigned.
                BusinessPlatform.showSurveyUrl(activity, url, callback);
            }
        });
    }

    /**
     * 获取外部文件状态
     *
     * @param activity
     * @param base64publicKey
     * @param iGetExternalFilesCallback
     */
    public void getExternalFilesStatus(final Activity activity, final String base64publicKey, final IGlobalSdkAPICallback.IGetExternalFilesCallback
            iGetExternalFilesCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The base64 public key string is forwarded unchanged along with the callback.
                BusinessPlatform.getExternalFilesStatus(activity, base64publicKey, iGetExternalFilesCallback);
            }
        });

    }


    /**
     * 激活码登陆
     *
     * @param activity
     * @param serverId
     * @param callback
     */
    public void loginByCDKey(final Activity activity, final String serverId, final IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activation code flow starts with only the server id and reports through
                // callback.
                BusinessPlatform.activateCdKey(activity, serverId, callback);
            }
        });
    }

    /**
     * String values for login methods. No method in this class reads them.
     */
    public static final class LOGIN_METHOD {
        //游客登入
        public static final String GUEST = "guest";
        public static final String PHONE = "phone";
        //	第三方登入
        public static final String THIRD = "third";
        //游戏自己的账号密码登入
        public static final String TOKEN = "token";
        /**
         * 游戏传入分享码登录
         */
        public static final String SHARE = "share";
    }

    /**
     * Only UI_LOGOUT and GAME_LOGOUT are written by this class, in logout. The other three values
     * are not referenced here.
     */
    public static final class LOGOUT_METHOD {
        //New Guest
        public static final String NEW_GUEST = "new_guest";

        public static final String DELETE_USER = "delete_user";
        //1+uiswitch
        public static final String UI_SWITCH = "ui_switch";


        //1+ui logout
        public static final String UI_LOGOUT = "ui_logout";


        //1+game logout
        public static final String GAME_LOGOUT = "game_logout";

    }

    /**
     * With SOURCE retention, the annotation itself is dropped at compile time. Its int fields are
     * compile-time constants, so callers get the values inlined. The values are not contiguous,
     * and DEFAULT is -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ILoginType {
        int APJ = 24;
        int APPLE = 11;
        int CR = 25;
        int DEFAULT = -1;
        int EMAIL = 8;
        int FACEBOOK = 1;
        int GOOGLE = 2;
        int GOOGLEPLAY = 5;
        int GUEST = 0;
        int HONOR = 19;
        int HW = 17;
        int INFIPLAY = 16;
        int INHERIT_CODE = 13;
        int LINE = 4;
        int MAILRU = 15;
        int NAVER = 10;
        int PC = 22;
        int PHONE = 7;
        int SHARE_CODE = 18;
        int TWITTER = 3;
        int VK = 9;
        int WECHAT = 12;
        int YANDEX = 14;
    }

    /**
     * The constant names do not always match their string values: FACEBOOK is "fb", GOOGLEPLAY is
     * "gp" and HW is "huawei". Comparisons must use the values. These strings are separate from
     * the int codes in ILoginType.
     */
    public static final class THIRD_TYPE {
        //	Phone
        public static final String PHONE = "phone";
        //	Email
        public static final String EMAIL = "email";
        //	APPLE
        public static final String APPLE = "apple";
        //	twitter
        public static final String TWITTER = "twitter";
        //	google
        public static final String GOOGLE = "google";
        //	facebook
        public static final String FACEBOOK = "fb";
        //	Line
        public static final String LINE = "line";
        //	GooglePlay
        public static final String GOOGLEPLAY = "gp";

        public static final String VK = "vk";
        /**
         * naver
         */
        public static final String NAVER = "naver";
        //	wechat
        public static final String WECHAT = "wechat";
        //	我们App分享码登入
        public static final String SHARE_CODE = "shareCode";
        //	CDkey 激活码
        public static final String CR = "cr";
        public static final String YANDEX = "yandex";
        public static final String MAILRU = "mailru";

        public static final String HW = "huawei";
        public static final String INFIPLAY = "infiplay";

        public static final String HONOR = "honor";

        /**
         * 其他三方登录
         */
        public static final String APJ = "apj";


    }

    public static final class TYPE {
        /**
         * GUEST is "ge", not the "guest" used in LOGIN_METHOD.
         */
        public static final String GUEST = "ge";
        public static final String THIRD = "third";
    }

    /**
     * Two-letter language code strings. IN is "in", the code java.util.Locale has long used for
     * Indonesian, rather than "id".
     */
    public static final class Languages {

        /**
         * 英语
         */
        public static final String EN = "en";

        /**
         * 俄语
         */
        public static final String RU = "ru";

        /**
         * 阿拉伯语
         */
        public static final String AR = "ar";

        /**
         * 韩语
         */
        public static final String KO = "ko";

        /**
         * 日语
         */
        public static final String JA = "ja";

        /**
         * 泰语
         */
        public static final String TH = "th";

        /**
         * 西班牙语
         */
        public static final String ES = "es";

        /**
         * 德语
         */
        public static final String DE = "de";

        /**
         * 葡萄牙语
         */
        public static final String PT = "pt";

        /**
         * 土耳其语
         */
        public static final String TR = "tr";

        /**
         * 越南语
         */
        public static final String VI = "vi";

        /**
         * 意大利语
         */
        public static final String IT = "it";

        /**
         * 马来西亚语
         */
        public static final String MS = "ms";

        /**
         * 印尼语
         */
        public static final String IN = "in";

        /**
         * 法语
         */
        public static final String FR = "fr";

        /**
         * 荷兰语
         */
        public static final String NL = "nl";

        /**
         * 波兰语
         */
        public static final String PL = "pl";
    }



    /**
     * String keys for the location fields, each named by the comment on it.
     */
    public static final class UserLocationInfo {
        /**
         * 国家名称
         */
        public static final String COUNTRY = "country";
        /**
         * 国家缩写
         */
        public static final String COUNTRY_ABBR = "countryAbbr";
        /**
         * 国家编码
         */
        public static final String COUNTRY_CODE = "countryCode";
        /**
         * 省
         */
        public static final String PROVINCE = "province";
        /**
         * 市
         */
        public static final String CITY = "city";
        /**
         * ip
         */
        public static final String IP = "ip";
    }

    /**
     * The lifecycle hooks forward directly on the caller's thread with no runOnUiThread post.
     * onCreate and onNewIntent pass the intent to two different ActivityLifecycle handlers; only
     * onNewIntent's handler has the share variant.
     */
    public void onCreate(final Activity activity, final Intent intent) {
        ActivityLifecycle.handleIntent(activity, intent);

    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        ActivityLifecycle.handleIntentWithShare(activity, intent);

    }

    public void onRestart(final Context activity) {
        // Despite the method name, this calls ActivityLifecycle.startRecord.
        ActivityLifecycle.startRecord(activity);
    }


    public void onResume(final Context activity) {
        ActivityLifecycle.resumeAdjust(activity);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        ActivityLifecycle.handleActivityResult(activity, requestCode, resultCode, data);
    }


    public void onDestroy(final Context activity) {
        // Calls ActivityLifecycle.initSession, not a teardown method.
        ActivityLifecycle.initSession(activity);
    }

    public void onPause(final Context activity) {
        // The activity argument is not passed on; onAppPause takes no arguments.
        ActivityLifecycle.onAppPause();
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        // Called for each touch event given to it. It has no return value, so it cannot consume
        // the event.
        ActivityLifecycle.onTouch(ev);
    }

    /**
     * 获取系统类型
     */
    public int getOsType() {
        // Returns GlobalDeviceUtil.getEncryptVersion directly.
        return GlobalDeviceUtil.getEncryptVersion();
    }

    public void setCheckTheme(boolean isCheckTheme) {
        // Forwards isCheckTheme unchanged to SdkSettings.setDebug.
        SdkSettings.setDebug(isCheckTheme);
    }


    /**
     * 设备相关ID的键
     */
    public static final class ID {

        /**
         * Fixed key strings for the device ID values.
         */
        public static final String AD_ID = "adid";

        public static final String AF_ID = "af_id";

        public static final String ND_ID = "ndid";

        public static final String UD_ID = "udid";
    }

    /**
     * 设置游戏设备id
     *
     * @param gameDeviceId
     */
    public void setGameDeviceId(String gameDeviceId) {
        // Forwards the game's device id to GameMiscApi.setUserId on the caller's thread.
        GameMiscApi.setUserId(gameDeviceId);
    }

    /**
     * This overload goes through GameMiscApi and carries an ActivityConfig.Builder, which can come
     * from getActivityConfig.
     */
    public void openUrlByGame(final Activity activity, final ActivityConfig.Builder activityConfig, final String url,
                              final boolean isShowNavbar) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameMiscApi.openActivity(activity, activityConfig, url, isShowNavbar);
            }
        });
    }


    public void getActivityDetails(final Activity activity, final ActivityConfig.Builder activityConfig, final RoleInfo roleInfo,
                                   final ActivityBean activityDetail,
                                   final IGlobalSdkAPICallback.IGetActivityDetailCallback iGetActivityDetailCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared isUiPlatform flag is passed here too, matching the BusinessPlatform
                // overload.
                GameMiscApi.openActivityDetail(activity, activityConfig, roleInfo, activityDetail, iGetActivityDetailCallback, isUiPlatform);
            }
        });
    }


    public static ActivityConfig.Builder getActivityConfig() {
        // Each call returns a new builder, so settings on one builder do not carry over to the
        // next.
        return new ActivityConfig.Builder();
    }

    public String sdkVersion() {
        // The version is a hard-coded string literal.
        return "2.78.0";
    }


    public void announcementBeforeLogin(final Activity activity, final int showType, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callMapCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pre-login variant passes 1 and nulls for role and server ids.
                // announcementAfterLogin passes 2 with the caller's ids. Both report through the
                // same AnnounceList callback type.
                BusinessPlatform.getAnnouncement(activity, 1, showType, null, null, callMapCallBack);
            }
        });
    }

    public void announcementAfterLogin(final Activity activity, final int showType, String roleId, String serverId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callMapCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.getAnnouncement(activity, 2, showType, roleId, serverId, callMapCallBack);
            }
        });
    }

    public void addAIHelpParams(Activity activity, Map<String, String> param) {
        // Only the map is forwarded. The activity is used only to reach the UI thread.
        activity.runOnUiThread(() -> GameMiscApi.setExtraParams(param));
    }

    public void redeemCodeVerifyWithRoleId(Activity activity, String code, String roleId, String roleName, String serverId, String game_server_id, String extra_info, IGlobalSdkAPICallback.ICommonCallBack<Object> ICommonCallBack) {
        // Code, role, server, game server id and extra info are forwarded in this order, and the
        // result arrives as an Object through the callback.
        activity.runOnUiThread(()-> BusinessPlatform.redeemCodeVerifyWithRoleId(activity ,code, roleId, roleName, serverId, game_server_id, extra_info, ICommonCallBack));
    }

    public void getRolesWithServerId(Activity activity, String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> ICommonCallBack) {
        // Roles for the given server come back as a List of RoleBean through the callback.
        activity.runOnUiThread(()->BusinessPlatform.getRolesWithServerId(activity, serverId, ICommonCallBack));
    }


    public String getDeviceModel(final Context context){
        // getDeviceModel, getDeviceSystem and getDeviceRam each pass one fixed short key to
        // getDeviceInfoByKey and return its String on the caller's thread.
        return BusinessPlatform.getDeviceInfoByKey(context,"dmd");
    }
    public String getDeviceSystem(final Context context){
        return  BusinessPlatform.getDeviceInfoByKey(context,"dss");
    }
    public String getDeviceRam(final Context context){
        return BusinessPlatform.getDeviceInfoByKey(context,"mmr");
    }


    public boolean examinStatus(final Context context){
        // Returns BusinessPlatform.isExamining directly, on the caller's thread.
        return BusinessPlatform.isExamining(context);
    }


    public void scanCodeLogin(Activity activity){
        activity.runOnUiThread(()-> BusinessPlatform.scanCodeLogin(activity));
    }

    public void showBindView(Activity activity,IGlobalSdkAPICallback.IBindClose iBindClose,Integer action){
        // action is a boxed Integer and is forwarded as passed, including null.
        activity.runOnUiThread(()-> BusinessPlatform.showBindByView(activity, iBindClose,action));
    }

    public  String getData(String key, boolean isSdkKey){
        // ModuleInitializer is asked first. For example, if it returns "v", the method returns
        // "v"; if it returns null or "", TextUtils.isEmpty is true and the lookup falls back to
        // DLComponent.
        String data= ModuleInitializer.getData(key,isSdkKey);
        if (!TextUtils.isEmpty(data)){
            // When ModuleInitializer has the value, DLComponent.getData is still called with
            // isSdkKey forced to true, and its result is discarded.
            DLComponent.getData(key, true);
            return  data;
        }
        // The fallback passes the caller's isSdkKey unchanged, so the DLComponent result, possibly
        // null or empty, is what the caller gets.
        return DLComponent.getData(key, isSdkKey);
    }

    public HashMap<String, String> getDeviceInfo(Context context) {
        // Returns BusinessPlatform.getDeviceInfo2 directly as a HashMap.
        return BusinessPlatform.getDeviceInfo2(context);
    }

    public void getPlatForm(final Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<String> iCallback){
        // The platform string is delivered through the common callback, not returned.
        activity.runOnUiThread(()-> BusinessPlatform.getPlatform(activity,iCallback));
    }


    public void killProcess(){
        // Calls BusinessPlatform.killApp directly on the caller's thread, with no UI-thread post.
        BusinessPlatform.killApp();
    }

    public void setAdditionalData(Map<String,Object> additionalData){
        // The map is forwarded on the caller's thread.
        BusinessPlatform.setAdditionalData(additionalData);

    }



}
