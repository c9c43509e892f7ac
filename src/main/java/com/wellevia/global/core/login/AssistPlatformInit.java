/*
 * Runs the SDK start-up sequence for an Activity. It resolves an advertising id on an io thread,
 * waits for the init RecordManager to be prepared, then requests remote configuration and falls
 * back to the locally cached full configuration when that request fails. Both paths copy the
 * config into SessionCache and LoginManager2, persist it through CacheManager, start resource
 * download, the platform SDKs and the intent router, and then call the caller's finish callback.
 * Alongside this it decides whether to show the GDPR consent screen and, when the server enables
 * it, schedules a jittered RoleLoginRecordReceiver broadcast alarm. All state is static: a
 * once-only flag here plus SessionCache and preference values.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.net.callback.HttpCallbackV2;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ContextUtils;
import com.wellevia.global.base.utils.ConsentUtil;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.observer.ConfigObserver;
import com.wellevia.global.core.observer.ConfigCallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.account.UiPlatform;
import com.wellevia.global.core.moudle.community.AccountHelper;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.intent.IntentRouter;
import com.wellevia.global.core.res.ResUpdateManager;
import com.wellevia.global.core.session.CacheManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.ad.AdEventTracker;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 渠道sdk
 */
public class AssistPlatformInit {

    /**
     * Guards the joint-operation SDK so it is built and initialized at most once per process, even
     * if initPlatform runs again or from two threads at once.
     */
    private static AtomicBoolean gcJointStarted = new AtomicBoolean(false);

    /**
     * beginTime is taken before the ad id lookup, so the duration reported later covers the id
     * lookup, the record preparation and the wait between them. Both the success and error
     * branches continue to initAfterRecord, so a failed id lookup never stops start-up.
     * callback.finish is reached later through finishInit.
     */
    public static void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        long beginTime = System.nanoTime();

        fetchAdIdAsync(activity, new HttpCallbackV2() {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(String adid) {
                initAfterRecord(activity, beginTime, callback);
            }

            @Override
            protected void onError(String errorMsg) {
                initAfterRecord(activity, beginTime, callback);
            }
        });
    }

    /**
     * A cached id in preferences is emitted at once and then refreshed synchronously on the same
     * io thread, so the caller is not delayed and the next launch sees the new value. With nothing
     * cached, the blocking fetch runs first and its result is emitted. The observer is always
     * called back on the main thread.
     */
    private static void fetchAdIdAsync(Activity activity, Observer<String> observer) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String idStr = PreferenceUtils.getString(activity, "preference_param_advertising_id");
            if (TextUtils.isEmpty(idStr)) {
                String currentId = fetchAdIdSync(activity);
                emitter.onNext(currentId);
                emitter.onComplete();
            } else {
                emitter.onNext(idStr);
                emitter.onComplete();
                // Runs after onComplete, so its result only lands in preferences and never reaches
                // this observer.
                fetchAdIdSync(activity);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The three steps wait until RecordManager's init instance reports prepared. Timing is
     * reported first, so the measured duration excludes the config request. The config request is
     * synchronous here because isAsy is false. The GDPR check is started after the config request
     * has been issued.
     */
    private static void initAfterRecord(Activity activity, long beginTime,
                                        IGlobalSdkAPICallback.IInitCallback callback) {
        RecordManager.getInitInstance().onPrepared(result -> {
            recordInitTiming(activity, beginTime);
            updateConfigFromNet(activity, callback, false);
            checkGdprUser(activity);
        });
    }

    /**
     * Acts only inside the GDPR region and returns true only when the consent screen is launched;
     * every other case, including outside the region, returns false. The popup flag defaults to
     * true, so a first run with no stored preference shows the screen.
     */
    public static boolean checkGdprUser(Context activity) {
        if (ConsentUtil.isGdprRegion(activity)) {
            if (PreferenceUtils.getBoolean(activity, "preference_param_gdpr_user_popup", true)) {
                Logger2.logInfo("---InitAssistPlatform---gdprUserCheck needGdprUser apply and isPopupGdpr call");
                // The callback is registered before the consent activity starts so the result has
                // somewhere to go. When it fires, it initializes attribution with the user's
                // answer and tracks an "open" event carrying the version code. If a login call was
                // held back while the dialog was up, it clears that flag and opens the login UI.
                SessionCache.getInstance()
                        .setGdprCallback(isExistPersonalData -> {
                            Logger2.logInfo("---InitAssistPlatform---gdprUserCheck isPopupGdpr finish");
                            AdEventTracker.initAppsFlyerSdk(activity, true, isExistPersonalData);
                            // Capacity 2 matches the two entries put below.
                            HashMap<String, Object> data = new HashMap<>(2);
                            data.put("open", 1);
                            data.put("versionCode", GlobalDeviceUtil.getAppVersionCode(BaseInitializer.getContext()));
                            AdManager.getInstance()
                                    .trackAppsFlyerEvent("open", data);
                            if (SessionCache.getInstance()
                                    .getDialogManager()
                                    .isLoginMethodCall()) {
                                Logger2.logInfo(
                                        "---InitAssistPlatform---getGdprUserStatus is login, so call login function");
                                SessionCache.getInstance()
                                        .getDialogManager()
                                        .setLoginMethodCall(false);
                                UiPlatform.openLogin(activity);
                            }
                        });
                activity.startActivity(ActivityPrivacyPolicy.getIntent(activity, FragmentGdprConsent.class));
                return true;
            } else {
                // The popup was already handled, so the in-progress flag is cleared and
                // attribution starts with the consent answer stored earlier.
                SessionCache.getInstance().getDialogManager().setGdprPopUping(false);
                boolean hasConsentForDataUsage =
                        PreferenceUtils.getBoolean(activity, "preference_param_gdpr_user_data_enable");
                Logger2.logInfo("---InitAssistPlatform---gdprUserCheck needGdprUser apply hasConsentForDataUsage = "
                        + hasConsentForDataUsage);
                AdEventTracker.initAppsFlyerSdk(activity, true, hasConsentForDataUsage);
            }
        }
        return false;
    }

    /**
     * Fallback used when the network config request fails. It drops pending init records and loads
     * the cached AllConfigBean. On success it applies the cached config, login settings and
     * finishInit the same way the network path does, but it skips the consistency check and alarm
     * scheduling. On failure it still calls finishInit, passing false, so callback.finish is
     * reached either way.
     */
    private static void fetchAllConfig(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        Logger2.logInfo("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
        RecordManager.getInitInstance().clearPending();
        CacheManager.getInstance().loadAllConfig(activity, new FileCacheUtil.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast expects loadAllConfig to deliver an AllConfigBean; any other type
                // throws ClassCastException.
                handleAllConfig((AllConfigBean) result);
            }

            public void handleAllConfig(AllConfigBean result) {
                applyConfig(activity, result.getInitConfigBean());
                initLogin(activity, result.getThirdAccountConfigBean());
                finishInit(activity, true, callback);
            }

            @Override
            public void onFail(Throwable e) {
                Logger2.logError("---InitAssistPlatform---getAllConfigAsy failed:" + e.toString());
                finishInit(activity, false, callback);
            }
        });
    }

    /**
     * updateInitData only ever turns debug logging on, while the setDebug call here also turns it
     * off when kgLog is not 1. saveConfig runs last so the persisted copy matches what was just
     * applied.
     */
    private static void applyConfig(Activity activity, GetConfigBean data) {
        updateInitData(activity, data);
        Logger2.setDebug(data.getKgLog() == 1);
        SessionCache.getInstance().setAiHelpConfig(data.getAiHelpConfig());
        saveConfig(activity, data);
    }

    /**
     * initPlatform must run before setAutoLogin(true), because initGateway returns early once
     * auto-login is set. A second call to finishInit therefore skips gateway setup. The caller's
     * finish callback comes last, after the router is ready.
     */
    private static void finishInit(Activity activity, boolean tokenExpired,
                                   IGlobalSdkAPICallback.IInitCallback callback) {
        ResUpdateManager.getInstance().download(activity);
        initPlatform(activity);
        SessionCache.getInstance().setTokenExpired(tokenExpired);
        IntentRouter.initRouter();
        SessionCache.getInstance().setAutoLogin(true);
        callback.finish();
        Logger2.logInfo("---InitAssistPlatform---init sdk end");
    }

    /**
     * LoginManager2 receives the third-party account config before AccountHelper.init runs, and
     * the config is then persisted through CacheManager.
     */
    private static void initLogin(Activity activity, ThirdAccountConfig thirdAccountConfig) {
        LoginManager2.getInstance().setThirdAccountConfig(thirdAccountConfig);
        AccountHelper.init(activity);
        saveLoginConfig(activity, thirdAccountConfig);
    }

    /**
     * isAsy is passed straight to ApiServiceManager.getConfig; initAfterRecord passes false. Any
     * error falls back to fetchAllConfig, which reads the cached config, so start-up still
     * finishes.
     */
    public static void updateConfigFromNet(Activity activity,
                                           IGlobalSdkAPICallback.IInitCallback callback,
                                           boolean isAsy) {
        ApiServiceManager.getConfig(activity, isAsy,
                new ConfigCallback(activity) {
                    @Override
                    protected void onSuccess(Object result) {
                        handleConfig((GetConfigBean) result);
                    }

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.logError(
                                "---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);
                        fetchAllConfig(activity, callback);
                    }

                    // Same steps as the cached path. The consistency check runs after finishInit,
                    // so its logging, clock-offset write and alarm scheduling do not delay
                    // callback.finish.
                    protected void handleConfig(GetConfigBean result) {
                        applyConfig(activity, result);
                        initLogin(activity, result.getThirdAccountConfigBean());
                        finishInit(activity, true, callback);
                        checkConfigConsistency(activity, result);
                    }
                });
    }

    /**
     * Mismatches between the local ids and the server values are only logged, never corrected.
     */
    private static void checkConfigConsistency(Activity activity, GetConfigBean config) {
        if (!ConfigChecker.checkFacebookAppId(activity, config.getAdidFacebook())) {
            Logger2.logError("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
        }
        if (!ConfigChecker.checkAfDevKey(activity, config.getAppsFlyerConfig().getDevKey())) {
            Logger2.logError("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
        }
        String serverTime = String.valueOf(config.getTimestamp());
        if (!TextUtils.isEmpty(serverTime)) {
            // Stores the server clock minus the local clock. For example, a server timestamp of
            // 1000500 against a local 1000000 stores 500; a negative value means the device clock
            // is ahead.
            PreferenceUtils.putValue(activity, "preference_param_time_d_value",
                    config.getTimestamp() - DateUtil.getNowMillis());
        }
        // The role-login alarm is scheduled only when the server flag equals 1 and the interval is
        // non-zero. No listener is passed, so nobody is called back.
        if (config.getKgRoleLoginLog() == 1 && config.getRoleLoginLogInterval() != 0) {
            scheduleRoleLoginRecordWithCallback(activity, config, null);
        }
    }

    /**
     * The 1 or 0 from Constant's payment channel check selects which AdIdManager instance is used.
     * The finally block always writes aid to preferences, so a failed lookup overwrites the cached
     * id with the initial value. The method blocks and is run on the io thread from
     * fetchAdIdAsync.
     */
    private static String fetchAdIdSync(Context activity) {
        String aid = "";
        try {
            int paymentType = Constant.isHuaweiPay(activity) ? 1 : 0;
            aid = AdIdManager.getInstance(paymentType).getAdIdSync(activity);
        } catch (Exception e) {
            // ad id unavailable: the empty id is stored below
        } finally {
            Logger2.logError("---InitAssistPlatform---更新adid到sp文件：" + aid);
            PreferenceUtils.putValue(activity, "preference_param_advertising_id", aid);
        }
        return aid;
    }

    private static void recordInitTiming(Activity activity, long beginTime) {
        reportInitStats(activity, beginTime);
        startRecordTasks();
    }

    /**
     * The login RecordManager is prepared with a no-op callback. The duration is the nanosecond
     * difference divided by 1e6 with one decimal; for example, 123456789 ns becomes "123.5ms".
     * Locale.getDefault means some locales print a comma as the decimal separator.
     */
    private static void reportInitStats(Activity activity, long beginTime) {
        RecordManager.getLoginInstance().prepare(activity, result -> {
        });
        RecordManager.getInitInstance().logInitDuration(
                PreferenceUtils.getString(activity, "preference_param_advertising_id"),
                String.format(Locale.getDefault(), "%.1fms", (System.nanoTime() - beginTime) / 1000000.0d));
        RecordManager.getInitInstance().startRecording();
        RecordManager.getInitInstance().stopRecording();
        Log.e("WelleVia", "ndid:" + GlobalDeviceUtil.getCoreDeviceId(activity));
        Log.e("WelleVia", "udid:" + GlobalDeviceUtil.getDfgaUdid(activity));
    }

    /**
     * Auto-login is only set by finishInit after initPlatform, so this builds the gateway
     * parameters only on the first pass. It reads the stored advertising and attribution ids and
     * parses the payment type flag as an Integer, which throws NumberFormatException if the flag
     * is not numeric. The app id comes from manifest meta-data via Integer.parseInt, so a missing
     * or non-numeric value also throws. The cast to Activity holds because initPlatform is the
     * only caller and passes an Activity.
     */
    private static void initGateway(Context activity) {
        if (SessionCache.getInstance().isAutoLogin()) {
            Logger2.logInfo("---InitAssistPlatform---GateWaySDK is already initialized");
            return;
        }
        String paymentServer = Constant.getPayTypeFlag(activity);
        InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(
                PreferenceUtils.getString(activity, "preference_param_advertising_id"),
                PreferenceUtils.getString(activity, "preference_param_appsflyer_id"),
                Integer.valueOf(paymentServer),
                paymentServer,
                Constant.getChannelId(activity),
                DomainUtils.getDfgaClientDomains(),
                DomainUtils.getDfgaLogxDomains());
        String gateWayPrivateKey = MetaDataReader.readMetaData(BaseInitializer.getContext(), "gw_private_key");
        String gateWayAppId = MetaDataReader.readMetaData(BaseInitializer.getContext(), "gw_app_id");
        InitParam.Builder builder = new InitParam.Builder()
                .setAppId(Integer.parseInt(gateWayAppId))
                .setPrivateKey(gateWayPrivateKey)
                .setDfgaParam(dfgaParam)
                .setDeviceId(GlobalDeviceUtil.getCoreDeviceId(activity))
                .setDebug(Logger2.isDebug())
                .setDomain(DomainUtils.getGatewayDomains());
        PayAssistPlatform.init((Activity) activity, builder.build());
    }

    /**
     * Starts the record tasks and then resumes them, in that order.
     */
    private static void startRecordTasks() {
        RecordManager.getInstance().startTasks();
        RecordManager.getInstance().resumeTasks();
    }

    /**
     * A null config changes nothing. String fields guarded by isEmpty keep their previous values
     * when the server sends a blank one. Unguarded setters always overwrite, including with null.
     * Setter names differ from getter names, so follow each pair as written when tracing where a
     * server field ends up.
     */
    public static void updateInitData(Context activity, GetConfigBean data) {
        if (data == null) {
            return;
        }
        Logger2.logInfo("---InitAssistPlatform---updateInitData data : " + data.toString());
        DomainUtils.updateDomains(data.getDomains());
        DomainUtils.updateActivityDomains(data.getActivityProHosts());
        SessionCache.getInstance().setThirdPartyIds(data.getLanguages());
        SessionCache.getInstance().setAccountToken(data.getLanguageDefault());
        if (!TextUtils.isEmpty(data.getUrlHelp())) {
            SessionCache.getInstance().setLoginSession(data.getUrlHelp());
        }
        if (data.getKgLog() == 1) {
            Logger2.setDebug(true);
        }
        if (!TextUtils.isEmpty(data.getUrlProtocol())) {
            SessionCache.getInstance().setLoginSessionSecret(data.getUrlProtocol());
        }
        SessionCache.getInstance().setAiHelpConfig(data.getAiHelpConfig());

        SessionCache.getInstance().setLegacyTypeList(
                ConvertUtil.filterLoginTypes(data.getLoginTypes()));
        SessionCache.getInstance().setSecondaryTypeList(
                ConvertUtil.filterLoginTypes(data.getBindTypes()));
        // The prompt flag is true only when the login types contain 22; for example, [1, 22] gives
        // true, while [1, 3], an empty list or null gives false.
        if (data.getLoginTypes() != null && !data.getLoginTypes().isEmpty()) {
            SessionCache.getInstance()
                    .setGuestBindPromptShown(data.getLoginTypes().contains(22));
        } else {
            SessionCache.getInstance().setGuestBindPromptShown(false);
        }
        SessionCache.getInstance().setLoginStatus(data.getPrivacyType());

        // Privacy content is stored only alongside a non-empty URL. The multi-language list is
        // replaced only when it is non-null and non-empty, otherwise the previous list stays.
        if (!TextUtils.isEmpty(data.getUrlPrivacy())) {
            SessionCache.getInstance().setPendingAccount(data.getUrlPrivacy());
            SessionCache.getInstance().setPrivacyContent(data.getPrivacyContent());
            if (data.getPrivacyContentMulLang() != null && !data.getPrivacyContentMulLang().isEmpty()) {
                SessionCache.getInstance().setPrivacyContentList(data.getPrivacyContentMulLang());
            }
        }
        if (data.getPushContract() != null && !TextUtils.isEmpty(data.getPushContract().getContent())) {
            SessionCache.getInstance().setGameConfigKey(data.getPushContract().getContent());
        }

        // A timeout of 0 keeps the existing value instead of disabling the timeout.
        if (data.getNetworkTimeout() != 0) {
            SessionCache.getInstance().setTimeoutSeconds(data.getNetworkTimeout());
        }
        if (!TextUtils.isEmpty(data.getGoogleTranslateKey())) {
            SessionCache.getInstance().setLoginHint(data.getGoogleTranslateKey());
        }
        SessionCache.getInstance().setBindHint(data.getTranslationType());
        // These flags are true only for exactly 1, except kgUnbind, which uses != 0, so a value
        // such as 2 also enables it.
        SessionCache.getInstance().setLegalAccepted(data.getKgShareCode() == 1);
        SessionCache.getInstance().setGuestBindPrompted(data.getKgSh() == 1);
        SessionCache.getInstance().setRememberAccount(data.getTwpKg() == 1);
        SessionCache.getInstance().setSecretKey(data.getTwpUrl());
        SessionCache.getInstance().setRefreshToken(data.getOfficialWebPayUrl());
        SessionCache.getInstance().setGuestBindEnabled(data.getKgUnbind() != 0);
        SessionCache.getInstance().setPhoneBound(data.getKgQuickLogin() == 1);
        SessionCache.getInstance().setGuestBindCount(data.getGuestBindPromptType());
        SessionCache.getInstance().setGuestBindPromptSeconds(data.getGuestBindPromptDays());
        LoginManager2.getInstance().setUserIdentifier(data.getWebLoginCallbackUrl());
        LoginManager2.getInstance().setLoginSource(data.getProHostImapi());
        if (!TextUtils.isEmpty(data.getClientPublicKey())) {
            SessionCache.getInstance().setGameCode(data.getClientPublicKey());
        }
        if (!TextUtils.isEmpty(data.getMaxUserRecoverDays())) {
            SessionCache.getInstance().setRoleCode(data.getMaxUserRecoverDays());
        }
        if (data.getReissuePayTypes() != null) {
            SessionCache.getInstance().setBindTypeList(data.getReissuePayTypes());
        }

        SessionCache.getInstance().setAuthType(data.getCustomerServiceType());
        SessionCache.getInstance().setDeviceId(data.getCustomerServiceUrl());
        SessionCache.getInstance().setDeviceModel(data.getDefaultCountryCode());
        SessionCache.getInstance().setAppVersion(data.getPatchUrl());
    }

    public static void saveConfig(Context activity, GetConfigBean data) {
        CacheManager.getInstance().saveInitConfig(activity, data);
    }

    public static void saveLoginConfig(Context activity, ThirdAccountConfig thirdAccountConfig) {
        CacheManager.getInstance().saveThirdAccountConfig(activity, thirdAccountConfig);
    }

    /**
     * Uses the caller's interval directly; the config-based variant below passes 0 and lets the
     * config's interval replace it.
     */
    public static void scheduleRoleLoginRecord(Context activity, long intervalTime) {
        scheduleRoleLoginAlarm(activity, intervalTime, null, null);
    }

    public static void scheduleRoleLoginRecordWithCallback(Context activity, GetConfigBean config,
                                                           ConfigObserver.ConfigListener callback) {
        scheduleRoleLoginAlarm(activity, 0L, config, callback);
    }

    /**
     * Request code 0 with the same explicit intent yields one shared PendingIntent, and
     * FLAG_UPDATE_CURRENT keeps reusing it. Each schedule therefore replaces the previously set
     * alarm instead of adding another. FLAG_IMMUTABLE is required for PendingIntents from API 31.
     */
    private static void scheduleRoleLoginAlarm(Context activity, long intervalTime, GetConfigBean config,
                                               ConfigObserver.ConfigListener callback) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0,
                new Intent(activity, RoleLoginRecordReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (config != null) {
            intervalTime = config.getRoleLoginLogInterval();
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Adds up to 300000 ms of jitter. For example, an elapsed time of 1000000, an interval of
        // 3600000 and a random value of 120000 give a trigger time of 4720000 on the
        // elapsed-realtime clock.
        long random = new Random().nextInt(300000);
        long recordTime = currentTime + intervalTime + random;
        Logger2.logInfo("RoleLogin record：\n" + "currentTime :" + currentTime + "\n" + "intervalTime:"
                + intervalTime + "\n" + "random:" + random + "\n" + "intervalTime+random:"
                + (intervalTime + random) + "\n" + "recordTime  :" + recordTime + "\n" + "data Time   :"
                + DateUtil.formatTime(System.currentTimeMillis() + intervalTime + random, "yyyy-MM-dd HH:mm:ss")
        );
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Logger2.logInfo("RoleLogin record：Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // From API 31, without exact-alarm permission, the user is asked once. A result of 0
        // schedules the exact alarm. Any other result stores the rejection so later calls skip the
        // request and schedule nothing. The listener gets the config in every branch, and the
        // early return keeps the version-based setters below from running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Logger2.logInfo("setRoleLoginAlarm：alarm.canScheduleExactAlarms()=" + alarm.canScheduleExactAlarms());
            if (!alarm.canScheduleExactAlarms()) {
                boolean isAlarmReject = PreferenceUtils.getBoolean(activity, "preference_permission_alarm_reject", false);
                if (!isAlarmReject) {
                    requestAlarmPermission(activity, new PermissionRequester2.PermissionCallback() {
                        @Override
                        public void onResult(int result) {
                            Logger2.logInfo("RoleLogin onPermissionResult=" + result);
                            if (result == 0) {
                                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime,
                                        pendingIntent);
                            } else {
                                Logger2.logWarn("---InitAssistPlatform---alarm permission reject: result=" + result);
                                PreferenceUtils.putValue(activity, "preference_permission_alarm_reject", true);
                            }
                            if (config != null && callback != null) {
                                callback.onConfig(config);
                            }
                        }
                    });
                } else {
                    Logger2.logInfo("---InitAssistPlatform---alarm permission has been rejected");
                    if (config != null && callback != null) {
                        callback.onConfig(config);
                    }
                }
                return;
            }
        }
        // Only above API 23 is setExactAndAllowWhileIdle used, so alarms still fire in Doze; API
        // 23 itself and KitKat fall to setExact, and older releases use plain set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    recordTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    recordTime, pendingIntent);
        } else {
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    recordTime, pendingIntent);
        }
        // The listener is told only when both the config and the listener are non-null, which
        // rules out scheduleRoleLoginRecord's path.
        if (config != null && callback != null) {
            callback.onConfig(config);
        }
    }

    /**
     * The strings are resolved in a context built with the app's chosen locale, so the dialog
     * matches the in-app language rather than the system language. Contents are ordered as
     * explanation, retry text and denied text. The action string is the platform settings screen
     * for granting exact alarms.
     */
    private static void requestAlarmPermission(Context activity, PermissionRequester2.PermissionCallback callback) {
        Context ctxWithLocale =
                ContextUtils.createContextWithLocale(activity, LanguageUtil.getAppLocale(activity));
        String[] contents = new String[]{
                ResourceUtil.getResString(ctxWithLocale, "global_lib_schedule_alarm_permission"),
                ResourceUtil.getResString(ctxWithLocale, "global_lib_schedule_alarm_permission_retry"),
                ResourceUtil.getResString(ctxWithLocale, "global_lib_schedule_alarm_permission_denied")
        };
        String title = ResourceUtil.getResString(ctxWithLocale, "global_lib_schedule_alarm");
        String settingsAction = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM";
        PermissionRequester2.requestPermissions(activity, contents, title, settingsAction, callback);
    }

    /**
     * The joint-operation SDK is started before the gateway; the gateway step is skipped once
     * auto-login has been set.
     */
    public static void initPlatform(Activity activity) {
        initGcJoint(activity);
        initGateway(activity);
    }

    /**
     * Only runs when Constant's payment channel check at this line passes. It is initialized with
     * the Application so it does not hold on to the Activity, and its logging follows Logger2's
     * debug flag as it stands when this first runs.
     */
    private static void initGcJoint(Activity activity) {
        if (!Constant.isHonorPay(activity)) {
            return;
        }
        Logger2.logInfo("---InitAssistPlatform---platform is honor");
        if (gcJointStarted.compareAndSet(false, true)) {
            Logger2.logInfo("---InitAssistPlatform---init GCJoint");
            GCJointOperation.Companion.builder()
                    .enableLog(Logger2.isDebug())
                    .retry(2, 1000L)
                    .build()
                    .init(activity.getApplication());
        }
    }
}
