/*
 * Opens the AIHelp support SDK's Robot or FAQ screen, initializing the SDK first when the session
 * cache does not mark it authorized. openRobot and openFaq record a pending-screen flag, the app
 * language and a one-shot callback. When already authorized, they fire success and show the screen
 * at once. Otherwise they show a loading dialog, fetch and store the server config, then call
 * initAiHelpSdk, whose init callback marks the session authorized and shows whichever screens are
 * still pending. All state is static and shared across calls, and every entry point returns
 * silently when the AIHelpSupport class is absent from the classpath.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.base.utils.DialogUtils;
import com.wellevia.global.base.utils.AdjustSwitch;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AIHelpPlatform: 管理 AIHelp SDK 初始化与界面展示
 */
public class AIHelpPlatform {

    /**
     * Language tag captured by the latest open call; applyLanguage consumes it and resets it to
     * null, and initAiHelpSdk falls back to the current app locale when it is empty.
     */
    private static String language;
    /**
     * User data for the Robot screen, built in openRobot and read when the screen is shown, either
     * directly or from the init callback.
     */
    private static AIHelpUserInfo pendingUserInfo;

    static class AIHelpUserInfo {
        String userName;
        String userId;
        String serverId;
        String showVip;
        JSONObject customData;

        private AIHelpUserInfo() {}
    }

    /**
     * Carries the three server config values needed by AIHelpSupport.init; only appSecret, domain
     * and appId are read in this class.
     */
    static class AIHelpInitConfig {
        String appSecret;
        String domain;
        String appId;
        String extraFirst;
        String extraSecond;

        private AIHelpInitConfig(String appSecret, String domain, String appId, String extraFirst, String extraSecond) {
            this.appSecret = appSecret;
            this.domain = domain;
            this.appId = appId;
            this.extraFirst = extraFirst;
            this.extraSecond = extraSecond;
        }
    }

    /**
     * Volatile because the flags are written on the caller's thread and read inside the SDK init
     * callback; each flag makes the matching show method run at most once per request.
     */
    private static volatile boolean pendingOpenRobot = false;
    private static volatile boolean pendingOpenFaq = false;
    /**
     * Guards initIfConfigured only, so that repeated calls start SDK init no more than once; the
     * config-fetch path in requestConfigAndInit does not check it.
     */
    private static volatile boolean initStarted = false;

    /**
     * Held weakly so a pending loading dialog does not keep its Activity alive while the config
     * request or SDK init is still running.
     */
    private static WeakReference<LoadingDialog> loadingDialog;
    /**
     * 外部打开回调（生命周期与一次 open 请求绑定，被调用后和成员置 null）
     */
    private static IGlobalSdkAPICallback.IOpenAIHelpCallback openCallback;

    /**
     * The stored map is merged into the Robot custom data on later openRobot calls, so it must be
     * set before opening to take effect.
     */
    public static void setExtraInfo(Map<String, String> extraInfo) {
        if (!AdjustSwitch.isClassExist("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        AIHelpPlatform.extraInfo = extraInfo;
    }

    private static Map<String, String> extraInfo;

    /**
     * 尝试初始化: 需 config 全齐且尚未初始化时才初始化
     */
    public static void initIfConfigured(Activity hostActivity, String extraFirst, String extraSecond) {
        if (!AdjustSwitch.isClassExist("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        // Below Android 9 the SDK is never initialized from here, so only the open methods' own
        // config-fetch path can start it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger2.error("--AIHelperAssistPlatform--PhoneSystemVersion is less android 9.0");
            return;
        }

        AIHelpConfigBean cfg = SessionCache.getInstance().getAiHelpConfig();
        boolean configReady = cfg != null && !TextUtils.isEmpty(cfg.getAppId())
                && !TextUtils.isEmpty(cfg.getAppSecret()) && !TextUtils.isEmpty(cfg.getDomain());
        // Init starts only when appId, secret and domain are all non-empty, no earlier call has
        // started it, and the session is not yet authorized.
        if (configReady && !initStarted && !SessionCache.getInstance().isAuthorized()) {
            initStarted = true;
            AIHelpInitConfig config = new AIHelpInitConfig(cfg.getAppSecret(), cfg.getDomain(), cfg.getAppId(), extraFirst, extraSecond);
            initAiHelpSdk(hostActivity, config);
        }
    }

    /**
     * 打开 Robot
     */
    public static void openRobot(final Activity hostActivity, final String userId,
                                 final String roleId, final String userName,
                                 final String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        if (!AdjustSwitch.isClassExist("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        // The flag is set before any async work so the init callback knows the Robot screen is
        // still wanted.
        pendingOpenRobot = true;
        language = LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(hostActivity));
        openCallback = callback;
        pendingUserInfo = new AIHelpUserInfo();
        pendingUserInfo.userName = userName;
        pendingUserInfo.userId = userId;
        pendingUserInfo.serverId = serverId;
        // An empty or missing showVip in the cached config becomes "0"; for example a config with
        // showVip "" yields "0".
        if (SessionCache.getInstance().getAiHelpConfig() != null
                && !TextUtils.isEmpty(SessionCache.getInstance().getAiHelpConfig().getShowVip())) {
            pendingUserInfo.showVip = SessionCache.getInstance().getAiHelpConfig().getShowVip();
        } else {
            pendingUserInfo.showVip = "0"; //default is 0
        }

        pendingUserInfo.customData = buildCustomData(hostActivity, roleId);

        // When authorized, success is reported before the screen is shown, and the callback is
        // cleared so a later init callback cannot report it twice.
        if (SessionCache.getInstance().isAuthorized()) {
            runOpenSuccessCallback();
            showRobot(pendingUserInfo);
        } else {
            // The dialog stays up until the init callback, a config error or a missing-config
            // result calls dismissLoading.
            loadingDialog = new WeakReference<>(DialogUtils.showLoading(hostActivity));
            requestConfigAndInit(hostActivity, userId, userName);
        }
    }

    /**
     * 打开 FAQ
     */
    public static void openFaq( final Activity hostActivity, final String userId, final String roleId,
                            final String userName, final String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        if (!AdjustSwitch.isClassExist("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        pendingOpenFaq = true;
        language = LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(hostActivity));
        openCallback = callback;

        // Unlike openRobot, no user info is built, since the FAQ screen is shown without
        // updateUserInfo.
        if (SessionCache.getInstance().isAuthorized()) {
            runOpenSuccessCallback();
            showFaq();
        } else {
            loadingDialog = new WeakReference<>(DialogUtils.showLoading(hostActivity));
            requestConfigAndInit(hostActivity, userId, userName);
        }
    }


    /**
     * The two extra strings go into AIHelpInitConfig; openRobot and openFaq pass the user id and
     * user name here.
     */
    private static void requestConfigAndInit(final Activity hostActivity, final String extraFirst, final String extraSecond) {
        if (!AdjustSwitch.isClassExist("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        ApiServiceManager.getConfig(hostActivity, false, new ResultCallback(hostActivity) {
            @Override
            protected String setTag() {
                return hostActivity.toString();
            }

            @Override
            protected void onSuccess(Object response) {
                handleConfig((GetConfigBean) response);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Only error code -1 shows the not-configured toast; every error path dismisses
                // loading and reports failure.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(LanguageUtil.createLocalizedContext(hostActivity, LanguageUtil.getAppLocale(hostActivity)), "global_lib_service_not_config"));
                }
                dismissLoading();
                notifyOpenFail();
            }

            // Saves the fetched config into the session, then reads it back from SessionCache
            // rather than from the response to decide whether init can run.
            protected void handleConfig(GetConfigBean result) {
                AssistPlatformInit.updateInitData(hostActivity, result);
                AssistPlatformInit.saveConfig(hostActivity, result);
                // 重新尝试初始化（config 已更新）
                AIHelpConfigBean cfg = SessionCache.getInstance().getAiHelpConfig();
                boolean configReady = cfg != null && !TextUtils.isEmpty(cfg.getAppId())
                        && !TextUtils.isEmpty(cfg.getAppSecret()) && !TextUtils.isEmpty(cfg.getDomain());
                // A fetch that succeeds but lacks any of appId, secret or domain ends the request
                // as a failure with the same toast as error -1.
                if (configReady) {
                    AIHelpInitConfig config = new AIHelpInitConfig(cfg.getAppSecret(), cfg.getDomain(), cfg.getAppId(), extraFirst, extraSecond);
                    initAiHelpSdk(hostActivity, config);
                } else {
                    dismissLoading();
                    notifyOpenFail();
                    ToastUtil.show(ResourceUtil.getString(LanguageUtil.createLocalizedContext(hostActivity, LanguageUtil.getAppLocale(hostActivity)), "global_lib_service_not_config"));
                }
            }
        });
    }

    /**
     * The flag check makes this a no-op when FAQ was not requested, so the init callback can call
     * both show methods without guessing which one is pending.
     */
    private static void showFaq() {
        if (pendingOpenFaq) {
            pendingOpenFaq = false;
            applyLanguage();
            AIHelpSupport.show("FAQ");
        }
    }

    /**
     * The language is applied before the user info and the screen, so the Robot opens in the
     * requested language.
     */
    private static void showRobot(AIHelpUserInfo userInfo) {
        if (pendingOpenRobot) {
            pendingOpenRobot = false;
            applyLanguage();
            updateUserInfo(userInfo);
            AIHelpSupport.show("Robot");
        }
    }

    private static void updateUserInfo(AIHelpUserInfo userInfo) {
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userInfo.userId)
                .setUserName(userInfo.userName)
                .setServerId(userInfo.serverId)
                .setCustomData(userInfo.customData.toString())
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }


    /**
     * The init callback is registered before AIHelpSupport.init is called, so an init result that
     * arrives quickly still reaches it.
     */
    private static void initAiHelpSdk(Activity hostActivity, AIHelpInitConfig config) {

        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean isSuccessful, String errorMessages) {
                if (isSuccessful) {
                    SessionCache.getInstance().setAuthorized(true);
                    dismissLoading();
                    notifyOpenSuccess();
                    // Both show methods run on success; each one opens its screen only when its
                    // pending flag is set, so typically only the requested screen appears.
                    showRobot(getUserInfoOrNew());
                    showFaq();
                    Logger2.info("--AIHelperAssistPlatform--AIHelp init success");
                } else {
                    dismissLoading();
                    notifyOpenFail();
                    Logger2.error("--AIHelperAssistPlatform--AIHelp init failed message=" + errorMessages);
                }
            }
        });

        // 确定初始化使用的语言（未设置时取当前应用语言）
        String appLanguage = language;
        // When no open call has set the language, as with initIfConfigured, the current app locale
        // is used instead.
        if(TextUtils.isEmpty(appLanguage)){
            Logger2.info("--AIHelperAssistPlatform--init sLanguageStr = null");
            appLanguage = LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(hostActivity));
        }
        // The tag is converted into the SDK's own language format before it is passed to init.
        String aiHelpLanguage = LanguageUtil.toResourceLanguage(appLanguage);
        Logger2.info("--AIHelperAssistPlatform--init aiHelpLanguage = " + aiHelpLanguage);
        AIHelpSupport.init(hostActivity, config.appSecret, config.domain, config.appId, aiHelpLanguage);
    }

    private static AIHelpUserInfo getUserInfoOrNew() {
        return pendingUserInfo != null ? pendingUserInfo : new AIHelpUserInfo();
    }


    /**
     * Starts from the extra-info map and then adds fixed keys, so a map entry named roleId, ndid,
     * udid, versionCode or sdkVersion is overwritten. For example {"channel":"x"} becomes
     * {"channel":"x","sdkVersion":…,"roleId":…}.
     */
    private static JSONObject buildCustomData(Context context, String roleId) {
        JSONObject result;
        try {
            if (extraInfo != null) {
                result = new JSONObject(extraInfo);
            } else {
                result = new JSONObject();
            }
            result.put("sdkVersion", "2.78.0");
            result.put("versionCode", GlobalDeviceUtil.getAppVersionCode(context));
            result.put("roleId", roleId);
            result.put("ndid", GlobalDeviceUtil.getCoreDeviceId(context));
            result.put("udid", GlobalDeviceUtil.getDfgaUdid(context));
            Logger2.info("--AIHelperAssistPlatform-- elva : " + result.toString());
        } catch (JSONException e) {
            Logger2.error("--AIHelperAssistPlatform-- getElvaCustomData error" + e.toString());
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Runs only once per stored language, because the tag is cleared after use; a second show with
     * no new open call keeps the SDK's current language.
     */
    private static void applyLanguage() {
        String appLanguage = language;
        if (appLanguage != null) {
            String aiHelpLanguage = LanguageUtil.toResourceLanguage(appLanguage);
            Logger2.info("--AIHelperAssistPlatform--set AIHelp language (sdk type): " + language);
            Logger2.info("--AIHelperAssistPlatform--set AIHelp language (AIHelp type): " + aiHelpLanguage);
            AIHelpSupport.updateSDKLanguage(aiHelpLanguage);
            language = null;
        }
    }

    /**
     * Clears the reference after dismissing, so a repeated call does nothing.
     */
    private static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.get() != null) {
            DialogUtils.dismissLoading(loadingDialog.get());
            loadingDialog = null;
        }
    }

    /**
     * Success and fail callbacks share this one field and each clears it after calling, so an open
     * request gets at most one result.
     */
    private static void runOpenSuccessCallback() {
        if (openCallback != null) {
            openCallback.onOpenSuccess();
            openCallback = null;
        }
    }

    private static void runOpenFailCallback() {
        if (openCallback != null) {
            openCallback.onOpenFail();
            openCallback = null;
        }
    }

    static void notifyOpenSuccess() {
        runOpenSuccessCallback();
    }

    /**
     * Both pending flags are cleared so that a later successful init does not open a screen from a
     * request that already failed.
     */
    static void notifyOpenFail() {
        pendingOpenRobot = false;
        pendingOpenFaq = false;
        runOpenFailCallback();
    }
}
