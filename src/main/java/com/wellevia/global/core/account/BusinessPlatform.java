/*
 * Static entry points that a game calls into the account SDK, each of which validates the call and
 * hands the work to an internal helper. Many public methods share one gate order: a fast-click
 * guard, ConfigChecker.checkInitCalled, then a logged-in UserInfo read from the SessionCache
 * singleton; a failed gate returns silently or reports through the game's callback. Network work
 * goes through ApiServiceManager with anonymous ResultCallback subclasses, and their results are
 * delivered to the game callback passed in. SessionCache holds the shared state: the user, stored
 * callbacks and cached values. PayAssistPlatform.params carries payment arguments across to later
 * pay steps.
 */
package com.wellevia.global.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdEventTracker;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.AdjustSwitch;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.observer.GameLogoutObserver;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.callback.ActivityDetailCallbackWrapper;
import com.wellevia.global.core.callback.LoginCallbackWrapper;
import com.wellevia.global.core.cdk.CdkCallback;
import com.wellevia.global.core.cdk.CdkManager;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.login.AIHelpPlatform;
import com.wellevia.global.core.login.AssistPlatformInit;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.login.NotificationAssist;
import com.wellevia.global.core.login.PayAssistPlatform;
import com.wellevia.global.core.moudle.community.AccountHelper;
import com.wellevia.global.core.moudle.files.ExternalFilesHelper;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.web.WebLauncher;
import com.wellevia.global.core.res.ResUpdateManager;
import com.wellevia.global.core.session.CacheManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.FragmentPmtSelect;
import com.wellevia.global.core.ui.FragmentQrLoginConfirm;
import com.wellevia.global.core.ui.FragmentQrRetryScan;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.PreconditionCheckUtil;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.global.share.SharePlatform;
import com.wellevia.global.share.ShareResultListener;
import com.wellevia.global.share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class BusinessPlatform {
    /**
     * Records the app id at most once. The call is refused once SessionCache reports auto-login,
     * refused for an empty id, and refused when AppConfig2 already holds a stored id, so only the
     * first accepted value is kept.
     */
    public static void setConfigAppId(String appId) {
        ConfigChecker.logFunctionCall("setUpConfigAppID", appId);
        if (SessionCache.getInstance().isAutoLogin()) {
            Logger2.error("---BusinessPlatform---setUpConfigAppID after initSDK!!");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            Logger2.error("---BusinessPlatform---setUpConfigAppID use a null appid!");
            return;
        }
        // The check reads getStoredAppId, but the log reports getAppId. A second call with a
        // different id is ignored and only logged.
        if (!TextUtils.isEmpty(AppConfig2.getInstance().getStoredAppId())) {
            Logger2.error("---BusinessPlatform---setUpConfigAppID app has been set to " + AppConfig2.getInstance().getAppId());
            return;
        }
        AppConfig2.getInstance().setAppId(BaseInitializer.getContext(), appId);
    }

    /**
     * Runs the manifest and config checks in order and stops at the first failed one, except the
     * Xsolla check. Only when all of them pass does it store the game's callbacks and start
     * platform initialization.
     */
    public static void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback, IGlobalSdkAPICallback.ILoginCallback loginCallback, IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        if(!ConfigChecker.checkAppTheme(activity)){
            Log.e("---BusinessPlatform---", "game's theme is error!");
            return;
        }
        ConfigChecker.logFunctionCall("initSdk");
        // A failed Xsolla check is only logged and does not stop initialization, unlike the checks
        // that follow it.
        if (!ConfigChecker.checkXsollaConfig(activity)) {
            Log.e("---BusinessPlatform---", "checkSubChanel failed");
        }
        if (!ConfigChecker.checkFacebookProvider(activity)) {
            Log.e("---BusinessPlatform---", "game's fb provider is error!");
            return;
        }
        if (!ConfigChecker.checkConfigKeys(activity)) {
            Log.e("---BusinessPlatform---", "globalsdk_config is error!");
            return;
        }
        if (!ConfigChecker.checkChannelId(activity)) {
            Log.e("---BusinessPlatform---", "meta-data is error!");
            return;
        }
        if (!ConfigChecker.checkGoogleAppId(activity)) {
            Log.e("---BusinessPlatform---", "google_server.json is error!");
            return;
        }
        ConfigChecker.logSupportedServices(activity);
        ConfigChecker.checkDeepLink(activity);
        // The login and logout callbacks are stored in SessionCache before AssistPlatformInit
        // runs. Later login and logout flows read them from SessionCache rather than from these
        // parameters.
        SessionCache.getInstance().setLoginCallback(new LoginCallbackWrapper(loginCallback));
        SessionCache.getInstance().setLogoutCallback(logoutCallback);
        // The AppsFlyer uid saved here is the value that getDfUniqueIds later returns under the
        // key "af_id".
        PreferenceUtils.putString(activity, "preference_param_appsflyer_id", AdManager.getInstance().getAppsFlyerUid(activity));
        AssistPlatformInit.initSdk(activity, initCallback);
    }

    /**
     * Logs the user out by asking the server to verify the current token and uid.
     * GameLogoutObserver handles the response, so this method itself changes no session state.
     */
    public static void logout(Context context) {
        if (ClickUtil.isFastClick("logout")) {
            return;
        }
        if(!ConfigChecker.checkInitCalled(context,"logout")){
            return;
        }
        // The logout is recorded before the session is checked. A call made with nobody logged in
        // is therefore still recorded, but sends no request.
        RecordManager.getInstance().recordLogout();
        final UserInfo tmpUserInfo = SessionCache.getInstance().getUserInfo();
        if (tmpUserInfo == null) {
            return;
        }

        ApiServiceManager.verifyAccount(context , tmpUserInfo.getToken(), tmpUserInfo.getUid(), new GameLogoutObserver(context));
    }

    /**
     * get UserInfo object with login information
     *
     * @return UserInfo or null if user not login
     */
    public static UserInfo getUserInfo(Context context) {
        if(!ConfigChecker.checkInitCalled(context, "getUserInfo")){
            return null;
        }
        UserInfo tmpUserInfo = SessionCache.getInstance().getUserInfo();
        if (tmpUserInfo == null) {
            return null;
        }
        // The caller receives a clone, and the type and name edits below are made on that clone.
        // If cloning fails, the exception is logged and null is returned, the same result as when
        // nobody is logged in.
        UserInfo clone_user_info = null;
        try {
            clone_user_info = (UserInfo) tmpUserInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Logger2.error("---BusinessPlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            Logger2.logException("---BusinessPlatform---getUserInfo Exception : ", e);
        }
        if (clone_user_info == null) {
            return null;
        }

        // A stored type of "0" marks a guest. The type becomes "ge" and the name becomes the
        // localized guest label, a space and the uid, so a uid of 1234 gives "<guest label> 1234".
        if(String.valueOf(0).equals(clone_user_info.getType())){
            clone_user_info.setType("ge");
            clone_user_info.setName(String.format("%s %s", ResourceUtil.getString(LanguageUtil.createLocalizedContext(context, LanguageUtil.getAppLocale(context)), "global_lib_guest"), clone_user_info.getUid()));
        } else {
            clone_user_info.setType("third");
            // Any other type must be numeric text, because it goes through Integer.parseInt.
            // ConvertUtil.getLoginType maps that number to the third-party type name, and the
            // outward type becomes "third".
            clone_user_info.setThirdType(ConvertUtil.getLoginType(Integer.parseInt(tmpUserInfo.getType())));
        }
        // thirdType, avatar and name are changed from null to "", so callers get empty strings for
        // these three fields instead of null.
        clone_user_info.setThirdType(clone_user_info.getThirdType() == null ? "" : clone_user_info.getThirdType());
        clone_user_info.setAvatar(clone_user_info.getAvatar() == null ? "" : clone_user_info.getAvatar());
        clone_user_info.setName(clone_user_info.getName() == null ? "" : clone_user_info.getName());

        List<UserInfo.ThirdUser> thirdUsers = clone_user_info.getThirdUsers();
        if (thirdUsers != null && !thirdUsers.isEmpty()) {
            for (UserInfo.ThirdUser user : thirdUsers) {
                // Each bound third-party entry has its numeric thirdType text replaced by the
                // mapped type name. Each value must therefore parse as an int.
                user.setThirdType(ConvertUtil.getLoginType(Integer.parseInt(user.getThirdType())));
            }
        }
        return clone_user_info;
    }

    /**
     * get all set languages
     */
    public static List<Locale> getLocalLanguages(Context context) {
        // Returns an empty list when init has not been called. Otherwise each id from
        // SessionCache.getThirdPartyIds is parsed into a Locale, in the order given.
        if(!ConfigChecker.checkInitCalled(context,"getLocalLanguages")){
            return new ArrayList<Locale>(1);
        }
        RecordManager.getInstance().recordGetLocalLanguages();
        List<Locale> languageList = new ArrayList<Locale>();
        // A null id list is logged and gives an empty list, so callers cannot tell it apart from a
        // list with no entries.
        if (SessionCache.getInstance().getThirdPartyIds() != null) {
            for (String thirdParty : SessionCache.getInstance().getThirdPartyIds()) {
                languageList.add(LanguageUtil.parseLocale(thirdParty));
            }
        } else {
            Logger2.error("---BusinessPlatform---getLocalLanguages must call after sdk init");
        }
        return languageList;
    }

    /**
     * set game's local language
     *
     * @param context context
     * @param locale  Locale type defined by Java
     */
    public static void setLanguage(Context context, Locale locale) {
        // No init check is made here. The locale is stored as a language tag under
        // "preference_param_game_set_language", and a resource reload is started asynchronously.
        ConfigChecker.logFunctionCall("setLanguage", locale);
        PreferenceUtils.putString(context,
                "preference_param_game_set_language",
                LanguageUtil.toLanguageTag(locale));
        // The reload runs after the preference is written, so the loader can see the new language.
        ResUpdateManager.getInstance().loadAsync(context);
        RecordManager.getInstance().recordSetLanguage();
    }
    /**
     * unique ids of the device: ndid, adid, af_id, udid
     *
     * @param context
     */
    public static Map<String, String> getDfUniqueIds(Context context) {
        // Returns an empty map before init. After init, the map always has four keys, and each
        // value comes straight from a device util or a preference.
        if(!ConfigChecker.checkInitCalled(context,"getDFUniqueIDs")){
            return new HashMap<>(1);
        }
        // "adid" and "af_id" are read from preferences written elsewhere; initSdk writes "af_id".
        // A value is missing if its writer has not run.
        Map<String, String> ids = new HashMap<>(4);
        ids.put("ndid", GlobalDeviceUtil.getCoreDeviceId(context));
        ids.put("adid", PreferenceUtils.getString(context, "preference_param_advertising_id"));
        ids.put("af_id", PreferenceUtils.getString(context, "preference_param_appsflyer_id"));//AppsFlyer Id
        ids.put("udid", GlobalDeviceUtil.getDfgaUdid(context));
        return ids;
    }
    /**
     * share to other platform
     *
     * @param context       Context
     * @param sharePlatform ShareObj
     */
    public static void shareOtherPlatforms(final Context context, final ShareObj sharePlatform, final IGlobalSdkAPICallback.IShareCallback shareCallback) {
        // Shares through SharePlatform after the fast-click, init and parameter checks. Each
        // result is forwarded to the optional callback and recorded as "success", "cancel" or
        // "failed" under the converted platform type.
        if (ClickUtil.isFastClick("shareOtherPlatforms")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(context, "shareOtherPlatforms", sharePlatform)) {
            return;
        }
        if (!PreconditionCheckUtil.isShareParamsValid(sharePlatform)) {
            return;
        }
        RecordManager.getInstance().recordShare(ConvertUtil.getSharePlatformType(sharePlatform.getSharePlatform()));
        SharePlatform.getInstance().share(context, sharePlatform, new ShareResultListener() {
            @Override
            public void onSuccess() {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
                RecordManager.getInstance().recordShareResult(ConvertUtil.getSharePlatformType(sharePlatform.getSharePlatform()), "success");
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
                RecordManager.getInstance().recordShareResult(ConvertUtil.getSharePlatformType(sharePlatform.getSharePlatform()),"cancel");
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failure caused by AppUninstallException also shows the platform's hint toast,
                // but only when ConvertUtil has a non-empty hint for that platform.
                if (throwable instanceof AppUninstallException) {
                    if (!TextUtils.isEmpty(ConvertUtil.getSharePlatformHint(context, sharePlatform.getSharePlatform()))) {
                        ToastUtil.show(ConvertUtil.getSharePlatformHint(context, sharePlatform.getSharePlatform()));
                    }
                }
                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }
                RecordManager.getInstance().recordShareResult(ConvertUtil.getSharePlatformType(sharePlatform.getSharePlatform()),"failed");
            }
        });
    }
    /**
     * opening the 3rd customer service AiHelp Robot
     *
     * @param activity activity
     * @param roleId   roleId of game
     * @param roleName roleName of game
     * @param serverId serverId of game
     */
    public static void openAiHelpElva(Activity activity, String roleId, String roleName, String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        // Runs only when the configured customer-service type is 1. The same gate is used for the
        // FAQ entry below, while openCustomerService requires type 2.
        if(!ConfigChecker.checkCustomerServiceType(activity, 1)){
            return;
        }
        if (ClickUtil.isFastClick("openAIHelpElva")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(activity, "openAIHelpElva", roleId, roleName, serverId)) {
            return;
        }
        RecordManager.getInstance().recordOpenAIHelpElva();
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // Without a logged-in user the robot is opened with an empty uid instead of being refused.
        AIHelpPlatform.openRobot(activity, userInfo == null ? "" : userInfo.getUid(), roleId, roleName, serverId, iOpenAIHelpCallback);
    }

    /**
     * opening the 3rd customer service AiHelpFAQ
     *
     * @param activity activity
     * @param roleId   roleId of game
     * @param roleName roleName of game
     * @param serverId serverId of game
     */
    public static void openAiHelpFaqs(Activity activity, String roleId, String roleName, String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        // Same gates and uid rule as openAiHelpElva, but opens the FAQ view through
        // AIHelpPlatform.openFaq.
        if(!ConfigChecker.checkCustomerServiceType(activity, 1)){
            return;
        }
        if (ClickUtil.isFastClick("openAIHelpFAQS")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(activity, "openAIHelpFAQS", roleId, roleName, serverId)) {
            return;
        }
        RecordManager.getInstance().recordOpenAIHelpFaqs();
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        AIHelpPlatform.openFaq(activity, userInfo == null ? "" : userInfo.getUid(), roleId, roleName, serverId, iOpenAIHelpCallback);
    }

    /**
     * open the 3rd customer service webUrl
     *
     * @param activity activity
     * @param serverId serverId of game
     * @param roleId   roleId of game
     * @param roleName roleName of game
     */
    public static void openCustomerService(Activity activity, String serverId, String roleId, String roleName, boolean isShowGuide) {
        // Requires customer-service type 2. After the guards it records the call, builds a signed
        // URL and opens it in WebViewProxyActivity.
        if(!ConfigChecker.checkCustomerServiceType(activity, 2)){
            return;
        }
        if (ClickUtil.isFastClick("openCustomerService")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(activity, "openCustomerService", serverId, roleId, roleName)) {
            return;
        }
        RecordManager.getInstance().recordOpenCustomerService();
        final String url = buildCustomerServiceUrl(activity, serverId, roleId, roleName);
        // buildCustomerServiceUrl returns null when no base URL is held in the session, and in
        // that case nothing is opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewProxyActivity.openCustomerService(activity, url, isShowGuide);
    }

    /**
     * get product list
     *
     * @param context    Context
     * @param productIds game product ids
     */
    public static void getProductList(final Context context, final ArrayList<String> productIds, final IGlobalSdkAPICallback.IGetProductsCallback iGetProductsCallback) {
        // Queries product details through PayAssistPlatform after the fast-click and init guards.
        if (ClickUtil.isFastClick("getProductList")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(context, "getProductList", productIds)) {
            return;
        }
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException. The false argument is passed through as given.
        PayAssistPlatform.queryProducts((Activity)context, productIds, false ,iGetProductsCallback);
    }

    /**
     * @param context         Context
     * @param productId       productId
     * @param gameOrderId     gameOrderId
     * @param gameRoleId      gameRoleId
     * @param gameServerId    gameServerId
     * @param gameExtraInfo   extra info of the game
     * @param googleExternalTransactionId external transaction id
     * @param iPayCallback    PayCallback
     * @param isParallelImportEnabled parallel import
     */
    public static void addCash(final Context context, final String productId, final String gameOrderId,
                          final String gameRoleId, final String gameServerId, final String gameExtraInfo,
                          final String googleExternalTransactionId, final IGlobalSdkAPICallback.IPayCallback iPayCallback, boolean isParallelImportEnabled) {
        // Starts a purchase along one of three routes. Pay type 5 opens a web pay URL. An enabled
        // pay assist opens a payment-selection screen. Otherwise the arguments go straight to
        // PayAssistPlatform.pay.
        if (ClickUtil.isFastClick("gameAddCash")) {
            return;
        }
        if(!ConfigChecker.checkInitCalled(context, "gameAddCash",
                productId, gameOrderId, gameRoleId, gameServerId, gameExtraInfo, googleExternalTransactionId, isParallelImportEnabled)){
            return;
        }
        Logger2.info("---BusinessPlatform---productId :" + productId);

        // For the web route the arguments are stored in the static PayAssistPlatform.params before
        // the URL is opened. The URL is the value SessionCache returns from getRefreshToken.
        if (Constant.isPayType5(context)) {
            PayAssistPlatform.params = new PayAssistPlatform.PayParams(context,
                    productId, gameOrderId, gameRoleId, gameServerId, gameExtraInfo, googleExternalTransactionId, iPayCallback, isParallelImportEnabled);
            Logger2.info("---BusinessPlatform---of web pay");
            String payUrl = SessionCache.getInstance().getRefreshToken();
            // An empty URL ends the purchase at once with onPayFail(60090, "") when a callback is
            // set, and no page is opened.
            if (TextUtils.isEmpty(payUrl)) {
                if (iPayCallback != null) {
                    iPayCallback.onPayFail(60090, "");
                }
                Logger2.warn("---BusinessPlatform---official pay but no url");
                return;
            }
            PayAssistPlatform.openPayUrl(payUrl);
        } else if (PayAssistPlatform.isPayAssistEnabled(context)) {
            // This route also stores the arguments in PayAssistPlatform.params before starting
            // FragmentPmtSelect inside ActivityPhone, rather than passing them in the intent.
            PayAssistPlatform.params = new PayAssistPlatform.PayParams(context,
                    productId, gameOrderId, gameRoleId, gameServerId, gameExtraInfo, googleExternalTransactionId, iPayCallback, isParallelImportEnabled);
            context.startActivity(ActivityPhone.getIntent(context, FragmentPmtSelect.class, null));
        } else {
            // Only this route passes the arguments directly and leaves PayAssistPlatform.params
            // unchanged.
            PayAssistPlatform.pay(context, productId, gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo, googleExternalTransactionId, iPayCallback, isParallelImportEnabled);
        }
    }

    /**
     * open a url for the game
     *
     * @param activity      Activity
     * @param actConfig ActivityConfigBuilder
     * @param originUrl     originUrl
     * @param barState      adds a barStyle parameter if the url has none
     */
    public static void openUrlByGame(Activity activity, ActivityConfig.Builder actConfig, String originUrl,boolean barState) {
        // Opens a URL in the SDK web view after the guards. originUrl must be non-null, because
        // contains() is called on it before any null check.
        if (ClickUtil.isFastClick("openUrlByGame")) {
            return;
        }
        if(!ConfigChecker.checkInitCalled(activity, "openUrlByGame", originUrl, barState)){
            return;
        }
        // A barStyle parameter is added only when barState is true and the URL text does not
        // already contain "barStyle". Its value is the Base64 of {"barState":"1"}.
        if (!originUrl.contains("barStyle") && barState) {
            HttpUrl url = HttpUrl.parse(originUrl);
            // HttpUrl.parse returns null for text that is not an http or https URL. Such a URL is
            // opened unchanged, without the parameter.
            if (url != null) {
                String barStyle = Base64.encodeToString("{\"barState\":\"1\"}".getBytes(), Base64.DEFAULT);
                originUrl = url.newBuilder().addQueryParameter("barStyle", barStyle).toString();
            }
        }
        WebLauncher.openUrl(activity, actConfig, originUrl, false);
    }

    private static String buildCustomerServiceUrl(Context context, String serverId, String roleId, String roleName) {
        // The base URL is the value SessionCache returns from getDeviceId. An empty value gives
        // null, and the caller then opens nothing.
        String customerUrl = SessionCache.getInstance().getDeviceId();
        if (TextUtils.isEmpty(customerUrl)) {
            Logger2.error("---BusinessPlatform--- CustomerUrl is empty, please check config");
            return null;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        String appId = MetaDataReader.getValue(context, "appId");
        // A user who is not logged in is sent as playerId "0", and that "0" is also part of the
        // signed text.
        String userId = userInfo == null ? "0" : userInfo.getUid();
        // the sign uses the role and server ids as passed in, before the "0" defaults
        String sign = appId + userId + roleId + serverId + "YOUR_CUSTOMER_SERVICE_SECRET";
        // The digest input is appId, userId, roleId and serverId joined with a fixed suffix;
        // roleName is not included. For appId "A", user "7", roleId "" and serverId "S1", the
        // input starts "A7S1", while the URL below carries roleId=0. A null id joins as the text
        // "null".
        sign = StringUtils.digest(sign);
        // Empty or null role and server values become "0" in the query only, after the sign has
        // been computed.
        roleId = TextUtils.isEmpty(roleId) ? "0" : roleId;
        roleName = TextUtils.isEmpty(roleName) ? "0" : roleName;
        serverId = TextUtils.isEmpty(serverId) ? "0" : serverId;

        // Role id, role name and server id are escaped with Uri.encode. appId, playerId and sign
        // are appended as they are.
        return customerUrl + "?" + "gameid=" + appId + "&playerId=" + userId + "&roleId=" + Uri.encode(roleId) + "&roleName=" + Uri.encode(roleName) + "&serverId=" + Uri.encode(serverId) + "&sign=" + sign;
    }
    /**
     *
     * @param context
     * @param roleInfo
     * @param iGetActivityListCallback
     * @param isNeedShowTip if set it to false ,it means will not be able to show message tip
     */
    public static void getActivityList(final Context context, final RoleInfo roleInfo, final IGlobalSdkAPICallback.IGetActivityListCallback iGetActivityListCallback, final boolean isNeedShowTip) {
        // Fetches the activity list for a role. The init check, a non-null roleInfo and a
        // logged-in user are all required; when one is missing the call is only logged and no
        // callback fires.
        if (!ConfigChecker.checkInitCalled(context, "getActivityList", roleInfo)) {
            return;
        }
        if(roleInfo == null){
            Logger2.error("---BusinessPlatform---getActivityList roleInfo is null");
            return;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if(userInfo == null){
            Logger2.error("---BusinessPlatform---getActivityList userInfo is null");
            return;
        }
        // The request carries the user's uid and token plus the role's server, level, vip, offline
        // time and extra params, so the server can select activities for that role.
        ApiServiceManager.getActivityList(context, userInfo.getUid(), userInfo.getToken(), roleInfo.getServerId(), roleInfo.getRoleId(), roleInfo.getLevel(), roleInfo.getVip(), roleInfo.getOfflineTime(), roleInfo.getParams(), new ResultCallback(context) {
            @Override
            protected void onSuccess(Object obj) {
                onActivityListSuccess((ActivityListBean) obj);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // With isNeedShowTip true, an error shows a toast: the generic prompt for code -1,
                // or the server message otherwise. onFail is called either way, so the callback
                // must not be null.
                if(isNeedShowTip){
                    ToastUtil.show(code == -1 ? ResourceUtil.getString(context, "global_lib_warm_prompt_hint") : errorMsg);
                }
                iGetActivityListCallback.onFail(code, errorMsg);
            }

            protected void onActivityListSuccess(ActivityListBean activityListBean) {
                ArrayList<ActivityBean> activityList = new ArrayList<>();
                // A missing bean or a null activity list is reported as success with an empty
                // list, so onFail is used only for request errors.
                if (activityListBean == null || activityListBean.getActivities() == null) {
                    iGetActivityListCallback.onSuccess(activityList);
                }else{
                    iGetActivityListCallback.onSuccess(activityListBean.getActivities());
                }
            }
        });
    }

    /**
     * 获取活动详情
     *
     * @param activity                Activity
     * @param actConfig         ActivityConfigBuilder
     * @param roleInfo  角色信息
     * @param activityBean            活动信息
     * @param callback                活动回调
     * @param isNeedShowTip if set it to false ,it means will not be able to show message tip
     */
    public static void getActivityDetails(final Activity activity, final ActivityConfig.Builder actConfig, final RoleInfo roleInfo, final ActivityBean activityBean, final IGlobalSdkAPICallback.IGetActivityDetailCallback callback, final boolean isNeedShowTip) {
        // Opens an activity page in the web view. The flag read by isGdprNotified serves as an
        // in-progress marker: a call made while it is set returns at once.
        if (ClickUtil.isFastClick("getActivityDetails")) {
            return;
        }
        if(!ConfigChecker.checkInitCalled(activity, "getActivityDetails", roleInfo, activityBean, isNeedShowTip)){
            return;
        }
        // The flag is set before any work begins. It is reset to false when the session user or
        // roleInfo is missing, and when the fetched list is empty or has no template URL.
        if(SessionCache.getInstance().isGdprNotified()){
            return;
        }
        SessionCache.getInstance().setGdprNotified(true);
        if (SessionCache.getInstance().getUserInfo() == null || roleInfo == null) {
            SessionCache.getInstance().setGdprNotified(false);
            Logger2.error("---BusinessPlatform---getActivityDetails : userInfo or roleInfo is null !!");
            return;
        }
        // The session's own GameInfo is updated with this role's fields, so later readers of
        // SessionCache.getGameInfo see this role. Extra params are written only when the map is
        // non-empty.
        final GameInfo gameInfo = SessionCache.getInstance().getGameInfo();
        gameInfo.setRoleId(roleInfo.getRoleId());
        gameInfo.setLevel(roleInfo.getLevel());
        gameInfo.setServerId(roleInfo.getServerId());
        gameInfo.setVip(roleInfo.getVip());
        gameInfo.setOfflineTime(roleInfo.getOfflineTime());
        if (roleInfo.getParams() != null && roleInfo.getParams().size() > 0) {
            gameInfo.setExtraJSONInfo(EncodeUtil.encode(new JSONObject(roleInfo.getParams()).toString()));
        }
        // The game's callback is stored, wrapped, in SessionCache rather than passed to the web
        // launcher. The list-failure branch below reaches it through SessionCache.
        SessionCache.getInstance().setActivityDetailCallback(new ActivityDetailCallbackWrapper(callback));
        if(activityBean == null){
            // With no activity given, the first entry of the freshly fetched list is opened. Its
            // template URL must be non-empty.
            getActivityList(activity, roleInfo, new IGlobalSdkAPICallback.IGetActivityListCallback() {
                @Override
                public void onSuccess(List<ActivityBean> activities) {
                    if (activities == null || activities.size() == 0) {
                        Logger2.error("---BusinessPlatform---getActivityDetails: activities is empty!");
                        SessionCache.getInstance().setGdprNotified(false);
                        return;
                    }
                    ActivityBean activityBean = activities.get(0);
                    if (activityBean == null || TextUtils.isEmpty(activityBean.getTemplateUrl())) {
                        Logger2.error("---BusinessPlatform---getActivityDetails: activity is null or templateUrl is null");
                        SessionCache.getInstance().setGdprNotified(false);
                        return;
                    }
                    WebLauncher.openUrl(activity, actConfig, activityBean.getTemplateUrl(), true);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if(SessionCache.getInstance().getActivityDetailCallback() != null){
                        SessionCache.getInstance().getActivityDetailCallback().onFail(errorCode, errorMsg);
                    }
                }
            }, isNeedShowTip);
            return;
        }
        // When an activity is given, its template URL is opened without checking it first.
        WebLauncher.openUrl(activity, actConfig, activityBean.getTemplateUrl(), true);
    }
    /**
     * show survey with a url
     *
     * @param activity       Activity
     * @param originUrl      url
     * @param iSurveyCallback ISurveyCallback
     */
    public static void showSurveyUrl(Activity activity, String originUrl, final IGlobalSdkAPICallback.ISurveyCallback iSurveyCallback) {
        // Opens a survey page through WebLauncher and passes the callback along, after the
        // fast-click and init guards.
        if (ClickUtil.isFastClick("showSurveyUrl")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(activity, "showSurveyUrl", originUrl)) {
            return;
        }
        WebLauncher.openSurvey(activity, originUrl, iSurveyCallback);
    }

    /**
     * 设置 roleId、serverId 并注册推送
     * 调用前提：已初始化
     *
     * @param activity  context
     * @param roleId    角色id
     * @param serverId  服务器id
     */
    public static void registerSdkPush(Context activity, String roleId, String serverId) {
        // The user is read before the guards. A missing user does not stop the registration; it
        // sends an empty player id and logs a warning.
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if(!ConfigChecker.checkInitCalled(activity, "registerSdkPush", roleId, serverId)){
            return;
        }
        if (ClickUtil.isFastClick("registerSdkPush")) {
            return;
        }
        String playerId = "";
        if (userInfo != null) {
            playerId = userInfo.getUid();
        } else {
            Log.w("---BusinessPlatform---","user not logged in! when call registerSdkPush");
        }
        // The session RoleInfo is replaced by a new one holding only roleId and serverId. Level,
        // vip and the other fields from an earlier role are not kept.
        SessionCache.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serverId).build());
        // The push registration gets the player id, role id and server id; the trailing 1 is
        // passed as given.
        NotificationAssist.registerPush(activity, playerId, roleId, serverId, 1);
    }

    /**
     * 请求权限
     *
     * @param context                     Activity
     * @param shouldShowPermissionDetail  是否需要展示权限详情
     * @param requiredPermissions         必须具备的权限
     * @param permissionNamesMap          权限名列表
     * @param permissionResultListener    回调接口
     */
    public static void requestPermissions(Activity context, boolean shouldShowPermissionDetail, String[] requiredPermissions, LinkedHashMap<String, String> permissionNamesMap, final IGlobalSdkAPICallback.IPermissionCallback permissionResultListener) {
        // Adapts PermissionRequester2's listener to the game's callback, with no init or click
        // guard. The three result lists are forwarded unchanged, and the callback must be
        // non-null.
        PermissionRequester2.request(context, shouldShowPermissionDetail, requiredPermissions, permissionNamesMap, new PermissionRequester2.PermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> deniedForeverPermissions) {
                permissionResultListener.onPermissionResult(grantedPermissions, deniedPermissions, deniedForeverPermissions);
            }
        });
    }

    /**
     * Returns the pay type from Constant directly, with no init check.
     */
    public static int getSdkType(Context context){
        return Constant.getPayType(context);
    }

    /**
     * The community entry points share one gate: init must have been called and a user must be
     * logged in. Otherwise the call is only logged and nothing opens.
     */
    public static void openCommunityByGame(Activity activity){
        if(!ConfigChecker.checkInitCalled(activity, "openCommunityByGame")){
            return;
        }
        if (SessionCache.getInstance().getUserInfo() == null) {
            Logger2.error("---BusinessPlatform---openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }
        AccountHelper.openCommunity(activity);
    }

    public static void openCommunityByGameWithType(Activity activity, int relationType, long topicId, boolean ignoreMultiAccount, final IGlobalSdkAPICallback.INaverGameCallBack iNaverGameCallBack){
        if(!ConfigChecker.checkInitCalled(activity, "openCommunityByGameWithType", relationType, topicId, ignoreMultiAccount)){
            return;
        }
        if (SessionCache.getInstance().getUserInfo() == null) {
            Logger2.error("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }
        AccountHelper.openCommunityWithType(activity, relationType, topicId, ignoreMultiAccount, iNaverGameCallBack);
    }

    public static void terminateCommunity(Activity activity){
        if(!ConfigChecker.checkInitCalled(activity, "terminateCommunity")){
            return;
        }
        if (SessionCache.getInstance().getUserInfo() == null) {
            Logger2.error("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }
        AccountHelper.terminateCommunity();
    }

    /**
     * 获取用户ip和locale
     * @param context
     */
    public static void getUserLocationInfo(final Context context, final IGlobalSdkAPICallback.IGetUserLocationInfoCallback locationInfo) {
        // Resolves the user's location from the IP lookup. It falls back to the file cache, and
        // then to the system locale, so the callback's onFinish runs on every branch shown.
        if (!ConfigChecker.checkInitCalled(context, "getUserLocationInfo")) {
            return;
        }

        ApiServiceManager.getIpLocation(context, new ResultCallback(context) {
            @Override
            protected void onSuccess(Object obj) {
                onLocationSuccess((IpLocationResult) obj);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // On a request error the last cached location map is delivered. A null cached
                // value becomes an empty map.
                Logger2.error("---GameObserver---getUserLocationInfo request error, read data from file : code="+errorCode+"  errorMsg="+ errorMsg);
                CacheManager.getInstance().loadIpLocation(context, new FileCacheUtil.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onCachedLocation((HashMap) result);
                    }

                    public void onCachedLocation(HashMap<String, String> data) {
                        if (data == null) {
                            data = new HashMap<>(2);
                        }
                        locationInfo.onFinish(data);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // When the cache cannot be read either, the result carries only
                        // countryCode, taken from the system locale.
                        HashMap<String, String> data = new HashMap<>(2);
                        data.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                        locationInfo.onFinish(data);
                    }
                });
            }

            protected void onLocationSuccess(IpLocationResult data) {
                HashMap<String, String> ret = ConvertUtil.ipLocationToMap(data);
                // countryCode always comes from the system locale, and put replaces any
                // countryCode the IP conversion produced. The map is delivered to the game before
                // it is written to the cache.
                ret.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                locationInfo.onFinish(ret);
                CacheManager.getInstance().saveIpLocation(context, ret);
            }
        });
    }

    public static void translateBySdk(final Activity activity, final String originText, final IGlobalSdkAPICallback.ITranslateCallback iTranslateCallback) {
        // Translates text through the server. Calls made before init, or with empty text, are only
        // logged and get no callback.
        if (!ConfigChecker.checkInitCalled(activity, "translateBySdk", originText)) {
            return;
        }

        if (TextUtils.isEmpty(originText)) {
            Logger2.error("---BusinessPlatform---translateBySdk sourceString is null !!");
            return;
        }
        // no translation type yet: reload the config first, then translate
        if(TextUtils.isEmpty(SessionCache.getInstance().getBindHint())){
            Logger2.warn("---BusinessPlatform---TranslationType is null !! should not happen");
            // The true argument is passed through to getConfig. A config error goes to onFail, and
            // no translation is tried.
            ApiServiceManager.getConfig(activity, true, new ResultCallback(activity) {
                @Override
                protected void onSuccess(Object obj) {
                    onConfigSuccess((GetConfigBean) obj);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    iTranslateCallback.onFail(errorMsg);
                }

                // The fresh config is applied and then saved before translating, so
                // translateByServer and the provider name in its records read the updated session
                // values.
                protected void onConfigSuccess(GetConfigBean getConfigBean) {
                    AssistPlatformInit.updateInitData(activity, getConfigBean);
                    AssistPlatformInit.saveConfig(activity, getConfigBean);
                    translateByServer(activity, originText, iTranslateCallback);
                }
            });
            return;
        }
        translateByServer(activity, originText, iTranslateCallback);
    }

    private static void translateByServer(Activity activity, final String originText, final IGlobalSdkAPICallback.ITranslateCallback iTranslateCallback) {
        // Sends the text with the user's uid, or null when nobody is logged in. Every outcome is
        // recorded with the provider name and the text length: a 12-character text records 12.
        ApiServiceManager.translateText(activity, originText, SessionCache.getInstance().getUserInfo()!=null?SessionCache.getInstance().getUserInfo().getUid():null, new ResultCallback(activity) {
            @Override
            protected void onSuccess(Object o) {
                onTranslationSuccess((TranslationBean) o);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                RecordManager.getInstance().recordTranslate("translateFailSDK", ConvertUtil.getProviderName(SessionCache.getInstance().getBindHint()), originText.length());
                iTranslateCallback.onFail(errorMsg);
            }

            protected void onTranslationSuccess(TranslationBean translationBean) {
                Logger2.info("---GameObserver---"+translationBean.toString());
                // A response with empty translated text counts as a failure and reaches onFail
                // with "unknown error", so onSuccess only ever receives non-empty text.
                if (!TextUtils.isEmpty(translationBean.getTextTo())) {
                    RecordManager.getInstance().recordTranslate("translateSuccessSDK", ConvertUtil.getProviderName(SessionCache.getInstance().getBindHint()), originText.length());
                    iTranslateCallback.onSuccess(translationBean.getTextTo());
                } else {
                    RecordManager.getInstance().recordTranslate("translateFailSDK", ConvertUtil.getProviderName(SessionCache.getInstance().getBindHint()), originText.length());
                    iTranslateCallback.onFail("unknown error");
                }
            }
        });
    }

    public static void getExternalFilesStatus(final Activity activity, String requestCode, final IGlobalSdkAPICallback.IGetExternalFilesCallback iGetExternalFilesCallback) {
        // Records the call and passes the request code through to ExternalFilesHelper after the
        // init check.
        if (!ConfigChecker.checkInitCalled(activity, "getExternalFilesStatus")) {
            return;
        }
        RecordManager.getInstance().recordGetExternalFilesStatus();
        ExternalFilesHelper.getExternalFilesStatus(activity, requestCode, iGetExternalFilesCallback);
    }
    public static void activateCdKey(final Activity activity, String cdkey, final IGlobalSdkAPICallback.IActivateCodeCallback iActivateCodeCallback){
        // The init check is logged under the name "loginByCDKey". The key is activated for the
        // logged-in user's uid and token, and CdkManager's finish and cancel are mapped to the
        // game callback.
        if (!ConfigChecker.checkInitCalled(activity, "loginByCDKey", cdkey)) {
            return;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---BusinessPlatform---activateCode : userInfo or roleInfo is null !!");
            return;
        }
        CdkManager.getInstance().activateCode(activity, userInfo.getUid(), userInfo.getToken(), cdkey, new CdkCallback() {
            @Override
            public void onFinish() {
                iActivateCodeCallback.finish();
            }

            @Override
            public void onCancel() {
                iActivateCodeCallback.cancel();
            }
        });
    }

    public static void requestPermissionsWithMessage(Context context, boolean showDetail, String[] permissions,String title, String message, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback){
        // Adapts PermissionRequester2's integer result to the game's common callback's onSuccess,
        // with no init check; the callback must be non-null.
        PermissionRequester2.requestWithMessage(context, showDetail, permissions, title, message, new PermissionRequester2.PermissionCallback() {
            @Override
            public void onResult(int result) {
                callback.onSuccess(result);
            }
        });
    }

    public static void getAnnouncement(final Activity activity, int showTimeType, int position, String product, String version, final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback){
        // Loads announcements for one show-time type and position. Type 2 requires a logged-in
        // user and sends the uid; every other type sends a null user id.
        if(!ConfigChecker.checkInitCalled(activity, "getAnnouncement", position, product, version)){
            return;
        }
        String userId = null;
        if(showTimeType == 2){
            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            if(userInfo == null){
                Logger2.error("---BusinessPlatform---getAnnouncementAfter : userInfo is null !!");
                return;
            }
            userId = userInfo.getUid();
        }
        RecordManager.getInstance().recordGetAnnouncement(showTimeType);
        // A server result is cached per show-time type, but only while the network is connected,
        // and then delivered as is.
        ApiServiceManager.getAnnouncements(activity, showTimeType, position, userId, product, version, new ResultCallback(activity) {
            @Override
            protected void onSuccess(Object obj) {
                onAnnouncementSuccess((AnnounceList) obj);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("getAnnouncement error: code:"+errorCode+"  errorMsg:"+errorMsg);
                // On a request error the cache is tried only while the device reports a
                // connection. Offline, or when the cache read fails, onFail gets the original
                // request error.
                if(NetworkUtils.isConnected(activity)){
                    CacheManager.getInstance().loadAnnounce(mContext, showTimeType, new FileCacheUtil.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onCachedAnnouncement((AnnounceList) result);
                        }

                        public void onCachedAnnouncement(AnnounceList result) {
                            if(result != null && result.getAnnouncements() != null){
                                List<AnnounceBean> list = result.getAnnouncements();
                                List<AnnounceBean> showList = new ArrayList<>();
                                // Cached entries are filtered by the current time in seconds. A
                                // type mismatch is only logged, and the entry is not dropped for
                                // it.
                                long curTimeInSecond = System.currentTimeMillis()/1000L;
                                for(AnnounceBean bean : list){
                                    if(showTimeType != bean.getShowtimeType()){
                                        Logger2.error("getAnnouncement from cache type error: expected announceType:"+showTimeType +"  actual announceType:"+bean.getShowtimeType());
                                    }
                                    // Both bounds are inclusive. At time 1000, an entry with start
                                    // 900 and end 1100 is kept, and one with end 999 is dropped.
                                    if (curTimeInSecond >= bean.getStartTime() && curTimeInSecond <= bean.getEndTime()) {
                                        showList.add(bean);
                                    }
                                }
                                // The cached list is filtered in place, so the AnnounceList passed
                                // to onSuccess holds only the kept entries. A null result or a
                                // null list is delivered unchanged.
                                list.clear();
                                list.addAll(showList);
                            }
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            Logger2.error("---GameObserver---"+throwable.getMessage());
                            callback.onFail(errorCode, errorMsg);
                        }
                    });
                }else{
                    callback.onFail(errorCode, errorMsg);
                }
            }

            protected void onAnnouncementSuccess(AnnounceList data) {
                if(NetworkUtils.isConnected(activity)){
                    CacheManager.getInstance().saveAnnounce(activity, showTimeType, data);
                }
                callback.onSuccess(data);
            }
        });
    }

    public static void redeemCodeVerifyWithRoleId(final Activity activity, String code, final String gameId, final String roleId , final String roleName,
                                                           final String gameServerId,final String gameExtraInfo, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback){
        // Redeems a gift code for a role. The callback may be null on every path; a null callback
        // is logged instead of called.
        if(!ConfigChecker.checkInitCalled(activity, "redeemCodeVerifyWithRoleId", code, gameId, roleId, roleName, gameServerId, gameExtraInfo)){
            return;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---BusinessPlatform---redeemCodeVerifyWithRoleId : userInfo is null !!");
            if(callback != null){
                callback.onFail(103, "userInfo is null");
            }
            return;
        }
        // Code 103 is returned both when nobody is logged in and when the code, role name or
        // server id is empty. gameId, roleId and gameExtraInfo may be empty.
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(gameServerId)){
            if(callback != null){
                callback.onFail(103, "参数错误，包括无参");
            }
            return;
        }
        ApiServiceManager.redeemGiftCode(activity , userInfo.getUid(), userInfo.getToken(), code, gameId, roleId, roleName, gameServerId, gameExtraInfo, new ResultCallback<Object>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if(callback != null){
                    callback.onFail(errorCode, errorMsg);
                }else{
                    Logger2.error("---GameObserver---redeemCodeVerifyWithRoleId onError [code="+errorCode+" errorMsg="+errorMsg+"] but redeemCodeCallBack is null !!");
                }
            }

            @Override
            protected void onSuccess(Object data) {
                if(callback != null){
                    callback.onSuccess(data);
                }else{
                    Logger2.error("---GameObserver---redeemCodeVerifyWithRoleId onSuccess but redeemCodeCallBack is null !!");
                }
            }
        });
    }
    public static void getRolesWithServerId(final Activity activity, String serverId, final IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callback) {
        // Lists the user's roles on one server with the session uid and token. Not logged in gives
        // 103, and a null callback is tolerated as in the redeem flow.
        if(!ConfigChecker.checkInitCalled(activity, "getRolesWithServerId", serverId)){
            return;
        }
        final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---BusinessPlatform---getRolesWithServerId : userInfo is null !!");
            if(callback != null){
                callback.onFail(103, "userInfo is null");
            }
            return;
        }
        ApiServiceManager.getRoleList(activity, userInfo.getUid(), serverId, userInfo.getToken(), new ResultCallback(activity) {
            @Override
            protected void onSuccess(Object data) {
                onRolesSuccess((List<RoleBean>) data);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if(callback != null){
                    callback.onFail(errorCode, errorMsg);
                }else{
                    Logger2.error("---GameObserver---getRolesWithServerId onError [code="+errorCode+" errorMsg="+errorMsg+"] but getRolesCallBack is null !!");
                }
            }

            protected void onRolesSuccess(List<RoleBean> data) {
                if(callback != null){
                    callback.onSuccess(data);
                }else{
                    Logger2.error("---GameObserver---getRolesWithServerId onSuccess but getRolesCallBack is null !!");
                }
            }
        });
    }
    public static String getDeviceInfoByKey(Context context, String keyName){
        // Returns null before init. After init the value comes from DfgaPlatform's device-info
        // map, so a key that is not present also gives null.
        if(!ConfigChecker.checkInitCalled(context, "getDeviceInfoByKey", keyName)){
            return null;
        }
        return DfgaPlatform.getInstance().getDeviceInfo(context).get(keyName);
    }
    public static HashMap<String, String> getDeviceInfo2(Context context){
        if(!ConfigChecker.checkInitCalled(context,"getDeviceInfo")){
            return null;
        }
        // Returns DfgaPlatform's map as the call gives it, or null before init.
        return DfgaPlatform.getInstance().getDeviceInfo(context);
    }


    public static void getPlatform(final Context context, final IGlobalSdkAPICallback.ICommonCallBack<String> callback) {
        if(!ConfigChecker.checkInitCalled(context, "getPlatform")){
            return;
        }

        // The platform value is cached in the session slot read by getPushToken. Once one request
        // has succeeded, later calls return that value with no network request.
        String token = SessionCache.getInstance().getPushToken();
        if(!TextUtils.isEmpty(token)){
            Logger2.error("---BusinessPlatform---cachePlatform from mm = "+token);
            callback.onSuccess(token);
            return;
        }
        ApiServiceManager.getPlatformList(context, new ResultCallback(context) {
            @Override
            protected void onSuccess(Object data) {
                onPlatformSuccess((PlatFormBean) data);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }

            protected void onPlatformSuccess(PlatFormBean platFormBean) {
                // The value is stored before the callback runs. The callback must be non-null on
                // every path.
                SessionCache.getInstance().setPushToken(platFormBean.getPlatform());
                callback.onSuccess(platFormBean.getPlatform());
            }
        });
    }
    public static boolean isExamining(Context context){
        // Returns false before init; otherwise it returns the flag SessionCache reports from
        // isGuestBindPrompted.
        if(!ConfigChecker.checkInitCalled(context, "examinStatus")){
            return false;
        }
        return SessionCache.getInstance().isGuestBindPrompted();
    }
    public static void scanCodeLogin(final Activity activity) {
        // Requires a logged-in user, else it shows the logged-out toast. A non-empty scan result
        // is then checked on the server; an empty result or a scan failure is only logged, and a
        // cancel does nothing.
        if(!ConfigChecker.checkInitCalled(activity, "scanCodeLogin")){
            return;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if(userInfo == null){
            Logger2.error("---BusinessPlatform---scanCodeLogin : userInfo is null !!");
            ToastUtil.show(ResourceUtil.getString(activity, "global_lib_scan_with_logout"));
            return ;
        }
        GameAccountApi.scanQrCode(activity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
            @Override
            public void onSuccess(String qrResult) {
                if (!TextUtils.isEmpty(qrResult)) {
                    checkQrExist(activity, qrResult);
                } else {
                    Logger2.error("---BusinessPlatform---scan qr empty, invalid status");
                }
            }

            @Override
            public void onFail(int i, String s) {
                Logger2.error("---BusinessPlatform---" + i + s);
            }

            @Override
            public void cancel() {

            }
        });
    }

    public static void showBindByView(Activity activity, final IGlobalSdkAPICallback.IBindClose bindCloseCallback, Integer loginType) {
        // Binds another login method to the current account. A missing user fails with 104, and
        // every failure reported here uses the localized authority-fail text as its message.
        if (!ConfigChecker.checkInitCalled(activity, "showBindByView", loginType)) {
            return;
        }
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        String errorMsg = ResourceUtil.getString(activity, "global_lib_authority_fail");
        if (userInfo == null) {
            Logger2.warn("---BusinessPlatform---showBindByView : userInfo is null !!");
            bindCloseCallback.onBindFail(104, errorMsg);
            return;
        }
        // A null or -1 loginType, or one that ConvertUtil does not support, opens the general bind
        // screen. This null check also lets the comparisons below unbox loginType without risk.
        boolean showBind = loginType == null || loginType == -1
                || !ConvertUtil.isBindTypeSupported(loginType);
        if (showBind) {
            // The close callback is held in SessionCache for the bind screen, and the
            // from_interface_call flag marks that screen as opened from this call.
            SessionCache.getInstance().setBindCloseCallback(bindCloseCallback);
            Bundle args = new Bundle();
            args.putBoolean("from_interface_call", true);
            activity.startActivity(ActivityUserCenter.getIntent(activity, FragmentAccountBind.class, args));
        } else {
            List<UserInfo.ThirdUser> bindList = userInfo.getThirdUsers();
            if (bindList != null) {
                for (UserInfo.ThirdUser user : bindList) {
                    // Each bound type is parsed as an int and compared with loginType. If the user
                    // already has type 3 bound and asks for 3, the call fails with 121.
                    if (Integer.parseInt(user.getThirdType()) == loginType) {
                        Logger2.warn("---BusinessPlatform---showBindByView : type has been bind:" + loginType);
                        bindCloseCallback.onBindFail(121, errorMsg);
                        return;
                    }
                }
            }
            // 7: mobile phone, 8: email
            if (loginType == 7
                    || loginType == 8) {
                FragmentPhone.PhoneResultListener listener = new FragmentPhone.PhoneResultListener() {
                    @Override
                    public void onCancel() {
                        Logger2.info("---BusinessPlatform---bindMobilePhone onCancel");
                        bindCloseCallback.onBindFail(101, "third_auth_cancel");
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        Logger2.info("---BusinessPlatform---bindMobilePhone onSuccess");
                        // A successful phone or email bind updates both the session and the
                        // account database from the returned LoginBean, so the user passed to
                        // onBindClose is the updated session user.
                        SessionCache.getInstance().applyLoginBean(loginBean);
                        AccountDatabase.getInstance().updateLogin(loginBean);
                        bindCloseCallback.onBindClose(SessionCache.getInstance().getUserInfo());
                    }
                };
                if (loginType == 7) {
                    LoginLauncher.startPhoneRegister(activity, listener);
                } else if (loginType == 8) {
                    LoginLauncher.startEmailRegister(activity, listener);
                }
                return;
            } else {
                // Other types go through LoginLauncher.bindThirdAccount with the user's token and
                // uid. The token and uid given on success are not used; the session user is passed
                // to the game.
                LoginLauncher.bindThirdAccount(activity, loginType, userInfo.getToken(),
                        userInfo.getUid(), new IGlobalSdkAPICallback.IThirdBindCallback() {
                            @Override
                            public void onBindSuccess(String token, String uid) {
                                bindCloseCallback.onBindClose(SessionCache.getInstance().getUserInfo());
                            }

                            @Override
                            public void onBindFail(int errorCode, String message) {
                                // The third-party error code is forwarded, but the message is
                                // replaced by the localized authority-fail text.
                                bindCloseCallback.onBindFail(errorCode, errorMsg);
                            }
                        });
            }
        }
    }
    public static void killApp(){
        // Ends the process: System.exit is called first, then killProcess with this process's own
        // pid.
        Logger2.info("---BusinessPlatform---System kill");
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void setAdditionalData(Map<String, Object> map){
        ConfigChecker.logFunctionCall("setAdditionalData",map);
        // The map is forwarded only when the AppsFlyer SDK class is present at runtime. Otherwise
        // the call is only logged.
        if(AdjustSwitch.hasClass("com.appsflyer.AppsFlyerLib")){
            AdEventTracker.setAppsFlyerAdditionalData(map);
        }else{
            Logger2.warn("---BusinessPlatform---setAdditionalData call without appflyer sdk");
        }
    }

    private static void checkQrExist(final Activity activity, final String qrResult) {
        // Asks the server whether the scanned QR code exists and opens the matching screen inside
        // ActivityLogin.
        ApiServiceManager.checkQrLogin(activity, qrResult, new ApiCallback(activity) {
            @Override
            protected void onSuccess(Object obj) {
                onGuestCodeExist((GuestCodeExist) obj);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("---UIObserver---   requestQrExist onError : " + errorMsg);
                // Only a code of -1 shows the generic prompt toast; other errors are only logged.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(activity, "global_lib_warm_prompt_hint"));
                }
            }

            protected void onGuestCodeExist(GuestCodeExist guestCodeExist) {
                Logger2.info("---UIObserver---   requestQrExist success : " + guestCodeExist.toString());
                Intent intent;
                Bundle bundle = new Bundle();
                // An exist value of 1 opens the confirm screen with the scanned text under
                // "qr_result". Any other value opens the retry-scan screen with an empty bundle.
                if (guestCodeExist.getExist() == 1) {
                    bundle.putString("qr_result", qrResult);
                    intent = ActivityLogin.getIntent(activity, FragmentQrLoginConfirm.class, bundle);
                } else {
                    intent = ActivityLogin.getIntent(activity, FragmentQrRetryScan.class, bundle);
                }
                activity.startActivity(intent);
            }
        });
    }

}
