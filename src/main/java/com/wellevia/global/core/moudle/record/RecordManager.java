/*
 * The single point where analytics events are collected: every recorder and tracker in this
 * package ends in upload, which sends one named event with a string map to DfgaPlatform under task
 * 4. Until startTasks is called, upload keeps events in two parallel pending lists; resumeTasks
 * replays them and resetRecords drops them. Some helpers also hand a copy of their parameters
 * straight to AdManager, which bypasses the pending lists. The static getters return the per-area
 * recorder singletons, each of which calls back into getInstance.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 埋点统一入口（单例）。
 * 事件上报到 DFGA（与 CdkAnalytics 同一个 task 4）；注册、登录、角色创建、支付等事件同时交给广告追踪（AdManager）。
 * startTasks 之前记录的事件先缓存，resumeTasks 时补发。
 */
public class RecordManager {

    /**
     * The same task id is used for every event this class uploads.
     */
    private static final int TASK_ID = 4;

    /**
     * Parallel lists: index i of names matches index i of params. They are only touched inside
     * synchronized methods of this object.
     */
    private final List<String> pendingNames = new ArrayList<>();
    private final List<Map<String, String>> pendingParams = new ArrayList<>();
    /**
     * False until startTasks is called, and never set back to false in this class.
     */
    private boolean started;

    public static RecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * These getters only return instances that are already built and add no state of their own.
     */
    public static InitRecorder getInitInstance() {
        return InitRecorder.INSTANCE;
    }

    public static LoginRecorder getLoginInstance() {
        return LoginRecorder.INSTANCE;
    }

    public static ApiRecorder getApiRecorder() {
        return ApiRecorder.INSTANCE;
    }

    public static DeviceRecorder getDeviceRecorder() {
        return DeviceRecorder.INSTANCE;
    }

    public static EventTracker getEventTracker() {
        return EventTracker.INSTANCE;
    }

    public static RecordTracker getRecordTracker() {
        return RecordTracker.INSTANCE;
    }

    public static RoleTracker getRoleTracker() {
        return RoleTracker.INSTANCE;
    }

    public static SessionTracker getSessionTracker() {
        return SessionTracker.INSTANCE;
    }

    public static AdTracker getAdTracker() {
        return AdTracker.INSTANCE;
    }

    /**
     * 键值对组成参数表，值为 null 的键不放入。
     */
    static Map<String, String> params(String... keyValues) {
        // The initial capacity is half the argument count plus some slack. For example,
        // params("uid","u1","reason",null) visits i=0 and i=2, keeps uid=u1 and skips reason. An
        // odd trailing key has no value, so the i + 1 bound skips it.
        Map<String, String> map = new HashMap<>(keyValues.length / 2 + 2);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Converts the map to the Object-valued form that AdManager takes; the source map is not kept.
     */
    static HashMap<String, Object> adParams(Map<String, String> params) {
        return new HashMap<String, Object>(params);
    }

    /**
     * 上报到 DFGA。每个事件都带 versionCode。
     */
    synchronized void upload(String eventName, Map<String, String> params) {
        Context context = BaseInitializer.getContext();
        // Events with no context or no name are dropped, not buffered, even before startTasks.
        if (context == null || TextUtils.isEmpty(eventName)) {
            Logger2.warn("---RecordManager--- drop event " + eventName + ": no context or name");
            return;
        }
        if (params == null) {
            // A null map becomes a fresh mutable one so versionCode can be added. A map passed by
            // a caller is changed in place.
            params = new HashMap<>(1);
        }
        // Buffered maps get versionCode only when they are replayed, so the value is the one
        // current at send time.
        if (!started) {
            pendingNames.add(eventName);
            pendingParams.add(params);
            return;
        }
        params.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(context)));
        Logger2.debug("dfga event name: " + eventName + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, TASK_ID, eventName, params);
    }

    public synchronized void startTasks() {
        // This only opens the gate; buffered events stay pending until resumeTasks. Call it before
        // resumeTasks, or the replay buffers everything again.
        started = true;
    }

    public synchronized void resumeTasks() {
        // Takes a snapshot and clears the lists before the replay, because upload writes to these
        // same lists. Without the clear, the replayed events would stay pending and be sent again
        // on the next resume. Java locks are reentrant, so upload can lock again inside this
        // method.
        List<String> names = new ArrayList<>(pendingNames);
        List<Map<String, String>> values = new ArrayList<>(pendingParams);
        resetRecords();
        for (int i = 0; i < names.size(); i++) {
            upload(names.get(i), values.get(i));
        }
    }

    public synchronized void resetRecords() {
        pendingNames.clear();
        pendingParams.clear();
    }

    //region 通用事件

    public void recordEvent(String eventName) {
        // Sends the name alone. versionCode is still added once started.
        upload(eventName, null);
    }

    public void recordEvent(String eventName, String uid) {
        // A null uid leaves the map empty, so only versionCode is sent.
        upload(eventName, params("uid", uid));
    }

    public void recordEvent(String eventName, String uid, String reason, String type) {
        upload(eventName, params("uid", uid, "reason", reason, "type", type));
    }

    public void recordError(String eventName, String errorMsg) {
        upload(eventName, params("errorMsg", errorMsg));
    }

    public void recordError(String eventName, String uid, String errorMsg) {
        upload(eventName, params("uid", uid, "errorMsg", errorMsg));
    }

    public void record(String eventName, String uid) {
        recordEvent(eventName, uid);
    }

    /**
     * adTrack 为 true 时同时交给广告追踪。
     */
    public void record(String eventName, String uid, boolean adTrack) {
        // The DFGA copy goes through upload and may be buffered. The AdManager copy is sent at
        // once, whether or not startTasks has been called.
        recordEvent(eventName, uid);
        if (adTrack) {
            AdManager.getInstance().trackEvent(eventName, adParams(params("uid", uid)));
        }
    }

    public void recordWithParams(String eventName, String msg, String uid, boolean adTrack) {
        // Builds separate maps for DFGA and AdManager, so the versionCode that upload adds never
        // reaches the ad event.
        upload(eventName, params("msg", msg, "uid", uid));
        if (adTrack) {
            AdManager.getInstance().trackEvent(eventName, adParams(params("msg", msg, "uid", uid)));
        }
    }

    public void recordAccountEvent(String eventName, String uid, String description, String type) {
        recordEvent(eventName, uid, description, type);
    }

    public void recordPageEvent(String eventName, String uid) {
        recordEvent(eventName, uid);
    }

    public void recordViewOpen(String eventName, String uid) {
        recordEvent(eventName, uid);
    }

    public void recordQrEvent(String eventName, String uid) {
        recordEvent(eventName, uid);
    }

    public void reportAction(String eventName, String uid) {
        recordEvent(eventName, uid);
    }

    public void reportActionError(String eventName, String uid, String errorMsg) {
        recordError(eventName, uid, errorMsg);
    }

    //endregion

    //region 登录

    public void recordLoginSuccess(String loginType, String uid, String loginWay) {
        // Loose keys are dropped. For example, a failed lookup with a null uid sends only
        // loginType and loginWay.
        upload("loginSuccess", params("loginType", loginType, "uid", uid, "loginWay", loginWay));
    }

    public void recordLoginFail(String loginType, String loginWay, String reason) {
        upload("loginFail", params("loginType", loginType, "loginWay", loginWay, "reason", reason));
    }

    public void recordSuccess(String loginType, String uid, String loginWay) {
        recordLoginSuccess(loginType, uid, loginWay);
    }

    public void recordFail(String loginType, String loginWay, String reason) {
        recordLoginFail(loginType, loginWay, reason);
    }

    /**
     * Uploads loginFail, the same as recordLoginFail. Java picks this overload over
     * record(eventName, uid, adTrack) when the third argument is a String.
     */
    public void record(String loginType, String loginWay, String reason) {
        recordLoginFail(loginType, loginWay, reason);
    }

    public void recordLoginType(String loginType) {
        // A null loginType still sends clickLoginTypeButton, with no loginType key.
        upload("clickLoginTypeButton", params("loginType", loginType));
    }

    public void onLoginTypeClick(String loginType) {
        recordLoginType(loginType);
    }

    public void onLoginViewShow() {
        recordEvent("openLoginView");
    }

    public void onPrivacyClick() {
        recordEvent("clickPrivacyButton");
    }

    public void recordLogout() {
        recordEvent("logout");
    }

    public void recordConfigRetry() {
        recordEvent("clickConfigRetryButton");
    }

    public void recordLegalTermsShow() {
        recordEvent("openLegalTermsView");
    }

    public void recordGoLoginClick() {
        recordEvent("clickGoLoginButton");
    }

    public void recordAgreeAllClick() {
        recordEvent("clickAgreeAllButton");
    }

    public void recordTokenPageShow() {
        recordEvent("openTokenLoginView");
    }

    public void recordTokenLoginClick() {
        recordEvent("clickTokenLoginButton");
    }

    public void recordOtherWaysClick() {
        recordEvent("clickOtherWaysButton");
    }

    public void recordShowMoreClick() {
        recordEvent("clickShowMoreButton");
    }

    public void recordTokenDeleteClick() {
        recordEvent("clickTokenDeleteButton");
    }

    public void recordTokenAddClick() {
        recordEvent("clickTokenAddButton");
    }

    public void recordMigrationCodeLoginClick() {
        recordEvent("clickMigrationCodeLoginButton");
    }

    public void recordMigrationCancelClick() {
        recordEvent("clickMigrationCancelButton");
    }

    public void recordMigrationEnsureClick() {
        recordEvent("clickMigrationEnsureButton");
    }

    public void recordPhoneLoginOpen() {
        recordEvent("openPhoneLoginView");
    }

    public void recordPhoneBindOpen() {
        recordEvent("openPhoneBindingView");
    }

    public void recordPhoneLoginClickArea() {
        recordEvent("clickAreaButtonOnPhoneLoginView");
    }

    public void recordPhoneBindClickArea() {
        recordEvent("clickAreaButtonOnPhoneBindingView");
    }

    public void recordPhoneLoginClickSend() {
        recordEvent("clickSendButtonOnPhoneLoginView");
    }

    public void recordPhoneBindClickSend() {
        recordEvent("clickSendButtonOnPhoneBindingView");
    }

    public void recordPhoneLoginClickSure() {
        recordEvent("clickSureButtonOnPhoneLoginView");
    }

    public void recordPhoneBindClickSure() {
        recordEvent("clickSureButtonOnPhoneBindingView");
    }

    public void recordClickLoginButton() {
        recordEvent("clickLoginButtonOnPhoneLoginView");
    }

    public void recordClickBindButton() {
        recordEvent("clickBindButtonOnPhoneBindingView");
    }

    //endregion

    //region 用户中心、绑定、设备

    public void recordUserCenterShow() {
        recordEvent("openUserCenterView");
    }

    public void recordBindAccountClick() {
        recordEvent("clickBindAccountButton");
    }

    public void recordDeviceManagerClick() {
        recordEvent("clickDeviceManagerButton");
    }

    public void recordHelpClick() {
        recordEvent("clickHelpButton");
    }

    public void recordNewGuestClick() {
        recordEvent("clickNewGuestButton");
    }

    public void recordLegalClick() {
        recordEvent("clickLegalButton");
    }

    public void recordSettingsClick() {
        recordEvent("clickSettingsButton");
    }

    public void recordChangeAccountClick() {
        recordEvent("clickChangeAccountButton");
    }

    public void recordGuestDeleteClick(String uid, String deviceId) {
        // Both values are optional, and a null one is simply left out of the event.
        upload("clickGuestDeleteButton", params("uid", uid, "deviceId", deviceId));
    }

    public void recordPwdSettingClick(String uid) {
        recordEvent("clickPasswordSettingButton", uid);
    }

    public void recordSetPassword(String uid) {
        recordEvent("setPassword", uid);
    }

    public void recordOpenBindView() {
        recordEvent("openBindingView");
    }

    public void recordOpenMigrateCode() {
        recordEvent("openMigrateCodeView");
    }

    public void recordSaveMigrateCode() {
        recordEvent("saveMigrateCode");
    }

    public void recordBindResult(String bindEvent, String status) {
        // The event name comes from the caller, so one method serves several bind results; status
        // is the only parameter.
        upload(bindEvent, params("status", status));
    }

    public void recordUnbindStart(String uid, String deviceId, String type) {
        upload("unbindBegin", params("uid", uid, "deviceId", deviceId, "type", type));
    }

    public void recordDeviceEvent(String status, String deviceName, String lastLoginTime, String osType, String ndid) {
        // Each null argument drops its key. For example, if only status and ndid are given, the
        // map holds just those two.
        upload("removeDevice", params("status", status, "deviceName", deviceName,
                "lastLoginTime", lastLoginTime, "osType", osType, "ndid", ndid));
    }

    public void recordDeviceRemoval(String status) {
        upload("removeAllDevices", params("status", status));
    }

    public void recordShareCodeEvent(String status) {
        upload("invalidateShareCode", params("status", status));
    }

    public void recordShareCodeCreate(String uid, String shareCode, String imageUrl) {
        // Uploads createShareCode with uid, unlike ApiRecorder.recordCreateShareCode, which
        // uploads createShareCodeByGame.
        upload("createShareCode", params("uid", uid, "shareCode", shareCode, "imageUrl", imageUrl));
    }

    public void recordShow(String type, String uid) {
        upload("openNewGuestEnsureView", params("type", type, "uid", uid));
    }

    public void recordResult(String type, String uid, String status) {
        // Uses the same type and uid keys as recordShow and recordCancel, so the three events can
        // be matched up.
        upload("newGuestEnsureResult", params("type", type, "uid", uid, "status", status));
    }

    public void recordCancel(String type, String uid) {
        upload("newGuestEnsureCancel", params("type", type, "uid", uid));
    }

    public void reportOtherSettingsShow() {
        recordEvent("openOtherSettingsView");
    }

    public void reportAccountDeleteClick() {
        recordEvent("clickAccountDeleteButton");
    }

    public void reportAgreePushTerms(String uid) {
        recordEvent("agreePushTerms", uid);
    }

    public void reportDisagreePushTerms(String uid) {
        recordEvent("disagreePushTerms", uid);
    }

    //endregion

    //region 对外接口调用

    public void recordGetLocalLanguages() {
        recordEvent("getLocalLanguages");
    }

    public void recordSetLanguage() {
        recordEvent("setLanguage");
    }

    public void recordShare(String platform) {
        upload("shareBegin", params("platform", platform));
    }

    public void recordShareResult(String platform, String status) {
        upload("shareResult", params("platform", platform, "status", status));
    }

    public void recordOpenAIHelpElva() {
        recordEvent("openAIHelpElva");
    }

    public void recordOpenAIHelpFaqs() {
        recordEvent("openAIHelpFAQs");
    }

    public void recordOpenCustomerService() {
        recordEvent("openCustomerService");
    }

    public void recordTranslate(String eventName, String provider, int textLength) {
        // textLength is sent as a decimal string, for example 42 becomes "42", because every
        // parameter map holds strings.
        upload(eventName, params("provider", provider, "textLength", String.valueOf(textLength)));
    }

    public void recordGetExternalFilesStatus() {
        recordEvent("getExternalFilesStatus");
    }

    public void recordGetAnnouncement(int showTimeType) {
        // showTimeType is turned into a string in the same way as textLength.
        upload("getAnnouncement", params("showTimeType", String.valueOf(showTimeType)));
    }

    //endregion

    //region 网络

    public void recordRequestError(String url, String code, Map<String, String> extras) {
        // putAll runs after params, so extras can overwrite url or code when they use the same
        // keys. extras must be non-null, because putAll throws on null.
        Map<String, String> map = params("url", url, "code", code);
        map.putAll(extras);
        upload("sdkRequestError", map);
    }

    public void recordRequestFailure(String url, String code, String errorMsg, Map<String, String> eventTimes) {
        // The same ordering applies: eventTimes can overwrite url, code or errorMsg, and it must
        // be non-null.
        Map<String, String> map = params("url", url, "code", code, "errorMsg", errorMsg);
        map.putAll(eventTimes);
        upload("sdkRequestFailure", map);
    }

    public void recordSlowRequest(String url, Map<String, String> eventTimes) {
        Map<String, String> map = params("url", url);
        // eventTimes must be non-null here too, and it is merged after url.
        map.putAll(eventTimes);
        upload("sdkSlowRequest", map);
    }

    public void recordHttpError(String url, String code) {
        upload("sdkHttpError", params("url", url, "code", code));
    }

    //endregion

    //region 支付

    public void recordPayResult(String store, String productId, String uid, String orderId, String status, String code) {
        // Six optional keys; a null orderId, for example, leaves the map with the other five.
        upload("payResult", params("store", store, "productId", productId, "uid", uid,
                "orderId", orderId, "status", status, "code", code));
    }

    public void recordConsumeResult(String store, String productId, String uid, String orderId, String status, String code) {
        upload("consumeResult", params("store", store, "productId", productId, "uid", uid,
                "orderId", orderId, "status", status, "code", code));
    }

    public void recordVerifyResult(String store, String productId, String uid, String status, String msg) {
        upload("verifyResult", params("store", store, "productId", productId, "uid", uid,
                "status", status, "msg", msg));
    }

    public void recordOwnedPurchase(String store, String productId, String uid) {
        upload("ownedPurchase", params("store", store, "productId", productId, "uid", uid));
    }

    public void recordReplenish(String store, String productId, String uid) {
        upload("replenishPurchase", params("store", store, "productId", productId, "uid", uid));
    }

    public void recordStartFailure(String store, String productId, String code) {
        upload("payStartFail", params("store", store, "productId", productId, "code", code));
    }

    public void recordPayFailure(String store, String productId, String code) {
        upload("payFail", params("store", store, "productId", productId, "code", code));
    }

    public void recordQueryProducts(String store, String productIds) {
        upload("queryProducts", params("store", store, "productIds", productIds));
    }

    public void logInfo(String store, String productIds) {
        // Another name for recordQueryProducts.
        recordQueryProducts(store, productIds);
    }

    public void recordQueryFailure(String store, String productIds, String errorMsg) {
        upload("queryProductsFail", params("store", store, "productIds", productIds, "errorMsg", errorMsg));
    }

    public void logError(String store, String productIds, String errorMsg) {
        recordQueryFailure(store, productIds, errorMsg);
    }

    public void recordFoundProducts(String store, String productIds) {
        upload("queryProductsResult", params("store", store, "productIds", productIds));
    }

    public void recordValidProducts(String store, String productIds) {
        // Both this and recordQueryResult upload queryProductsResult.
        recordFoundProducts(store, productIds);
    }

    public void recordQueryResult(String store, String productIds) {
        recordFoundProducts(store, productIds);
    }

    public void recordMissingProducts(String store, String productIds) {
        upload("queryProductsMissing", params("store", store, "productIds", productIds));
    }

    public void recordInvalidProducts(String store, String productIds) {
        // Another name for recordMissingProducts, uploading queryProductsMissing.
        recordMissingProducts(store, productIds);
    }

    /**
     * 以下支付日志交给广告追踪，参数值都是字符串（Facebook 购买事件要求）。
     */
    public void logFirstConfirm(String uid, String roleId, String serverId) {
        // Sent only to AdManager. Nothing reaches DFGA or the pending lists, so these purchase
        // logs go out even before startTasks.
        AdManager.getInstance().trackEvent("first_purchase",
                adParams(params("uid", uid, "roleId", roleId, "serverId", serverId)));
    }

    public void logFirstConfirmProduct(String uid, String roleId, String serverId, String productId, String currency) {
        AdManager.getInstance().trackInitiatedCheckout(adParams(params("uid", uid, "roleId", roleId,
                "serverId", serverId, "productId", productId, "currency", currency)));
    }

    public void logAfPurchase(String uid, String roleId, String serverId, String amount, String currency) {
        // amount and currency go as separate arguments, not in the map; a null uid, roleId or
        // serverId is left out of the map.
        AdManager.getInstance().trackAppsFlyerPurchase(amount, currency,
                adParams(params("uid", uid, "roleId", roleId, "serverId", serverId)));
    }

    public void logFacebookPurchase(String uid, String roleId, String serverId, String amount, String currency) {
        AdManager.getInstance().trackPurchase(amount, currency,
                adParams(params("uid", uid, "roleId", roleId, "serverId", serverId)));
    }

    public void logAdjustPurchase(String uid, String roleId, String serverId, String amount, String currency) {
        // Same parameter shape as the AppsFlyer and Facebook purchase methods, with only the
        // AdManager call differing.
        AdManager.getInstance().trackAdjustPurchase(amount, currency,
                adParams(params("uid", uid, "roleId", roleId, "serverId", serverId)));
    }

    //endregion

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialisation makes sure it is built only once.
         */
        private static final RecordManager INSTANCE = new RecordManager();
    }

    /**
     * 回调：准备完成
     */
    public interface OnResultListener {
        /**
         * Every caller in this package passes true.
         */
        void onResult(boolean ready);
    }
}
