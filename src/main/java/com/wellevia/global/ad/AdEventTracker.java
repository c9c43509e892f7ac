/*
 * Sends analytics events to several SDKs (Facebook, Firebase, AppsFlyer, Adjust) from one place.
 * The builder turns on each platform: its init step creates the SDK handle if needed and sets the
 * platform's bit in AdConstant. Every send path checks that bit before calling the SDK. A custom
 * event is sent to each enabled platform under a prefixed name. Adjust instead looks up an event
 * code for the unprefixed name, and events without a code are dropped. Static methods start
 * AppsFlyer separately, setting GDPR consent before start().
 */
package com.wellevia.global.ad;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.ConsentUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager2;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件统计类
 * 主要包括 firebase 、facebook、appsflyer事件统计
 */
public class AdEventTracker {

    /**
     * These handles are only assigned by the builder's enable calls; a platform that was never
     * enabled keeps a null handle.
     */
    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;
    private AppsFlyerLib appsFlyerLib;

    private Context context;
    private String logTag = "Advertise";
    /**
     * When false, logDebug prints nothing.
     */
    private boolean debugEnabled = false;

    AdEventTracker(Context context) {
        this.context = context;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    private void initFirebase() {
        if (firebaseAnalytics == null) {
            // Reuses an existing handle, so enabling Firebase twice does not create a second one.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        AdConstant.addPlatformFlag(AdConstant.ADType.GOOGLE);
    }

    private void initFacebook(String facebookId) {
        if (TextUtils.isEmpty(facebookId)) {
            // Only checked for emptiness; an empty id stops the builder chain with an exception.
            throw new IllegalArgumentException("facebookid  can't be null!");
        }
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }
        AdConstant.addPlatformFlag(AdConstant.ADType.FACEBOOK);
    }

    private void setupAppsFlyer(String afKey, String as_uid) {
        if (TextUtils.isEmpty(afKey)) {
            throw new IllegalArgumentException("afkey can't be null!");
        }
        if (appsFlyerLib == null) {
            appsFlyerLib = AppsFlyerLib.getInstance();
        }
        // The customer user id is optional and is only set when non-empty.
        if (!TextUtils.isEmpty(as_uid)) {
            appsFlyerLib.setCustomerUserId(as_uid);
        }
        AdConstant.addPlatformFlag(AdConstant.ADType.APPSFLYER);
    }


    /**
     * Adjust needs no handle here because its SDK is called statically; enabling it only sets the
     * flag.
     */
    private void initAdjust(){
        AdConstant.addPlatformFlag(AdConstant.ADType.ADJUST);
    }

    /**
     * @param eventName 必填,这个应该是一个原生的 事件名称如: 'Create_role' 不要带上任何 pre_tag ,如 'af_'，'ge_' ,'fb_'等
     * @param params    广告内的属性，可以填null，不填不会添加任何事件属性
     */
    private void trackAllPlatforms(String eventName, Map<String, Object> params) {
        // An empty name returns silently here, unlike the public trackCustomEvent, which throws.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (params == null) {
            // A null params becomes an empty map, so each platform logger gets a non-null map.
            params = new HashMap<>(2);
        }
        // Fans out in a fixed order: AppsFlyer, Facebook, Firebase, Adjust. E.g. "Create_role"
        // goes out as af_Create_role, fb_Create_role and ge_Create_role, while Adjust looks up the
        // plain "Create_role".
        if (AdConstant.hasPlatformFlag(AdConstant.ADType.APPSFLYER)) {
            logAppsFlyerEvent(AdConstant.withPlatformPrefix(eventName, AdConstant.ADType.APPSFLYER), params);
        }
        if (AdConstant.hasPlatformFlag(AdConstant.ADType.FACEBOOK)) {
            logFacebookEvent(AdConstant.withPlatformPrefix(eventName,AdConstant.ADType.FACEBOOK), params);
        }
        if (AdConstant.hasPlatformFlag(AdConstant.ADType.GOOGLE)) {
            logFirebaseEvent(AdConstant.withPlatformPrefix(eventName,AdConstant.ADType.GOOGLE), params);
        }
        if (AdConstant.hasPlatformFlag(AdConstant.ADType.ADJUST)) {
            logAdjustEventSimple(AdConstant.withPlatformPrefix(eventName,AdConstant.ADType.ADJUST),params);
        }
    }

    private void dispatchToPlatform(@AdConstant.ADType int type, String eventName,  Map<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) return;
         
        if (params == null) {
            params = new HashMap<>(2);
        }

        if (type == AdConstant.ADType.APPSFLYER) {
            logAppsFlyerEvent(AdConstant.withPlatformPrefix(eventName, type), params);
        } else if (type == AdConstant.ADType.FACEBOOK) {
            logFacebookEvent(AdConstant.withPlatformPrefix(eventName, type), params);
        } else if (type == AdConstant.ADType.GOOGLE) {
            logFirebaseEvent(AdConstant.withPlatformPrefix(eventName, type), params);
        } else {
            if (AdConstant.hasPlatformFlag(AdConstant.ADType.ADJUST)) {
                logAdjustEventSimple(AdConstant.withPlatformPrefix(eventName,AdConstant.ADType.ADJUST), params);
            }
        }
    }

    private void logAppsFlyerEvent(String eventName, Map<String, Object> params) {
        if (AdConstant.hasPlatformFlag(AdConstant.ADType.APPSFLYER)) {
            logDebug("appsflyer ad event name: " + eventName + ", params : " + params);
            // Uses the library singleton rather than the appsFlyerLib field, so it needs only the
            // flag, not the builder's handle.
            AppsFlyerLib.getInstance().logEvent(context, eventName, params);
        } else {
            logDebug("do not support appsflyer ad sdk!");
        }
    }


    /**
     * 统计facebook 事件
     */
    protected void logFacebookEvent(String eventName, Map<String, Object> params) {
        if (!AdConstant.hasPlatformFlag(AdConstant.ADType.FACEBOOK)) {
            logDebug("do not supprt facebook ad sdk!");
            return;
        }
        Bundle fbBundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Bundle values are strings: each value goes through toString() and a null value
                // becomes the text "null".
                fbBundle.putString(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }

        logDebug("facebook ad event name: " + eventName + ", params : " + params);
        facebookLogger.logEvent(eventName, fbBundle);
    }

    /**
     * firebase 事件统计
     */
    private void logFirebaseEvent(String eventName, Map<String, Object> params) {
        if (!AdConstant.hasPlatformFlag(AdConstant.ADType.GOOGLE)) {
            logDebug("do not support firebase analysis!");
            return;
        }

        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        // With the flag set but no analytics handle, the event is logged and dropped rather than
        // throwing.
        if (firebaseAnalytics != null) {
            logDebug("firebase ad event name: " + eventName + ", params : " + params);
            firebaseAnalytics.logEvent(eventName, bundle);
        } else {
            logDebug("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }
    }

    /**
     * Adjust 事件统计
     */
    private void logAdjustEvent(String eventName, Map<String, Object> params, String revenue, String currency) {
        try {
            if (!AdConstant.hasPlatformFlag(AdConstant.ADType.ADJUST)) {
                logDebug("do not support adjustEvent analysis!");
                return;
            }
            // Adjust needs a configured code per event; with no code the event is logged at debug
            // level and skipped.
            String eventCode = resolveEventCode(eventName);
            if (TextUtils.isEmpty(eventCode)) {
                Logger2.debug( "cant find event name:"+eventName );
                return;
            }
            AdjustEvent adjustEvent = new AdjustEvent(eventCode);
            // Revenue is attached only when both revenue and currency are non-null; a non-numeric
            // revenue throws here and the catch below drops the event.
            if (revenue != null && currency != null) {
                double doubleRevenue = Double.parseDouble(revenue);
                adjustEvent.setRevenue(doubleRevenue, currency);
            }
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue().toString());
                }
            }
            logDebug("adjust ad event name: " + eventName + ", eventCode : " + eventCode + ", params : " + params);
            Adjust.trackEvent(adjustEvent);
        }catch (Exception e){
            Logger2.error( "Adjust.trackEvent error:"+e.toString() );
        }
    }

    private void logAdjustEventSimple(String eventName, Map<String, Object> params) {
        logAdjustEvent(eventName, params, null, null);
    }

    private void logAdjustEventWithRevenue(String eventName, String revenue, String currency, Map<String, Object> params) {
        logAdjustEvent(eventName, params, revenue, currency);
    }

    /**
     * "open" is read from app metadata and returns "" if that read throws; every other name comes
     * from the login config's Adjust event map, whose value is cast to String.
     */
    private String resolveEventCode(String eventName){
        if ("open".equals(eventName)){
            try {
                return MetaDataReader.getString(context, "open");
            }catch (Exception e){
                Logger2.error(  "open error: "+ e.toString());
                return "";
            }
        }else {
            return (String) LoginManager2.getInstance().getThirdAccountConfig().getAdjustEvent().getEventMap().get(eventName);
        }
    }


    //region api

    /**
     * 自定义事件统计
     *
     * @param eventName 必填,这个应该是一个原生的 事件名称如: 'Create_role' 不要带上任何 pre_tag ,如 'af_'，'ge_' ,'fb_'等
     * @param params    广告内的属性，可以填null，不填不会添加任何事件属性
     */
    public void trackCustomEvent(String eventName, Map<String, Object> params) {

        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("eventName can't be null!");
        }

        // The prefix check is case-sensitive, so "AF_x" is accepted and sent as "af_AF_x".
        if (eventName.startsWith("af_")||eventName.startsWith("fb_")|| eventName.startsWith("ge_")) {
            throw new IllegalArgumentException("eventName can't include ad sdk pre tag,must orignal event name ,for example:'Create_role',not like 'ge_Create_role'! ");
        }

        trackAllPlatforms(eventName, params);
    }

    public void trackAppsFlyerEvent(String eventName, Map<String, Object> params) {
        // No prefix check here, so a name that already starts with "af_" gets a second one, e.g.
        // "af_x" becomes "af_af_x".
        trackSinglePlatform(AdConstant.ADType.APPSFLYER, eventName, params);
    }

    private void trackSinglePlatform(@AdConstant.ADType int type, String eventName, Map<String, Object> params) {
        dispatchToPlatform(type, eventName, params);
    }

    /**
     * 广告内记录支付成功事件
     */
    public void logFacebookPurchase(String value, String currency, Map<String, Object> logParams) {
        // logParams must be non-null and every value is cast to String before the try block.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : logParams.entrySet()) {
            bundle.putString(entry.getKey(), (String) entry.getValue());
        }
        try {
            logDebug("facebook ad event name: fb_mobile_purchase, params : " + logParams);
            // The amount is parsed as a double, then turned into a BigDecimal, e.g. "9.99" gives
            // 9.99; the currency must be an ISO 4217 code, and any parse or SDK error is logged.
            facebookLogger.logPurchase(BigDecimal.valueOf(Double.valueOf(value)), Currency.getInstance(currency), bundle);
        } catch (Exception e) {
            Logger2.logException(logTag, e);
        }
    }

    public void logAppsFlyerPurchase(String revenue, String currencyCode, Map<String, Object> params) {
        // Writes the revenue keys into the caller's map, so the caller's map changes too; the
        // event name is already final and is not prefixed again.
        params.put("af_revenue", revenue);
        params.put("af_currency", currencyCode);
        logAppsFlyerEvent("af_purchase", params);
    }

    public void logAdjustPurchase(String revenue, String currency, Map<String, Object> params) {
        // "purchase" must have an entry in the Adjust event map, or the event is skipped.
        logAdjustEventWithRevenue("purchase", revenue, currency, params);
    }

    public static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void startAppsFlyer(Application app) {
        // When GDPR consent is still needed, AppsFlyer is not started here; otherwise it starts as
        // a non-EU user.
        if (ConsentUtil.needGdprUserConsent(app)){
            Logger2.info("---Advertise--- appsflyer start isNeedGdprUserConsent");
        }else {
            initAppsFlyerSdk(app, false, false);
        }

    }

    public static void initAppsFlyerSdk(Context context, boolean isEuUsers, boolean hasCollectConsent) {
        Log.d("---Advertise---", "appsflyer start init---");
        String afKey = MetaDataReader.getString(context, "af_dev_key");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                Log.d("---Advertise---", "onConversionDataSuccess: " + data.toString());
            }
            @Override
            public void onConversionDataFail(String error) {
                Log.d("---Advertise---", "onConversionDataFail: " + error);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                Log.d("---Advertise---", "onAppOpenAttribution: " + data.toString());
            }
            @Override
            public void onAttributionFailure(String error) {
                Log.d("---Advertise---", "onAttributionFailure: message = " + error);
            }
        };
        // init() must come before configureGdprConsent, which sets consent and then calls start().
        AppsFlyerLib.getInstance().init(afKey, conversionDataListener, context.getApplicationContext());

        // 设置 GDPR 同意信息后启动 AppsFlyer
        configureGdprConsent(context, isEuUsers, hasCollectConsent);
        Log.d("---Advertise---", "appsflyer end init---");
    }

    private static void configureGdprConsent(Context context, boolean isEuUsers, boolean hasCollectConsent) {
        // EU users get GDPR consent with hasCollectConsent used for both consent flags; everyone
        // else gets non-GDPR consent.
        AppsFlyerConsent consent = isEuUsers ?  AppsFlyerConsent.forGDPRUser(hasCollectConsent,hasCollectConsent) : AppsFlyerConsent.forNonGDPRUser();
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.setConsentData(consent);
        // start() runs after setConsentData, so the session starts with the consent already set.
        appsFlyerLib.start(context);
    }

    public static void setAppsFlyerAdditionalData(Map<String, Object> data) {
        AppsFlyerLib.getInstance().setAdditionalData(data);
    }

    //endregion

    private void logDebug(String log) {
        // Prints only when debug is on and the tag is non-empty, with "Advertise: " between the
        // tag and the message.
        if (debugEnabled && !TextUtils.isEmpty(logTag)) {
            Logger2.info(logTag + "Advertise: " + log);
        }
    }

    /**
     * Each enable call sets up its platform at once, and build() returns that same tracker, so
     * later enable calls still change a tracker already built.
     */
    public static class AdEventTrackerBuilder {
        private AdEventTracker tracker;

        public  AdEventTrackerBuilder(Context context) {
            // Keeps the application context so the tracker does not hold on to an Activity passed
            // in here.
            tracker = new AdEventTracker(context.getApplicationContext());
        }

        public AdEventTrackerBuilder enableFirebase() {
            tracker.initFirebase();
            return this;
        }

        public AdEventTrackerBuilder enableFacebook(String facebookId) {
            tracker.initFacebook(facebookId);
            return this;
        }

        public AdEventTrackerBuilder enableAppsFlyer(String devKey, String afUid) {
            tracker.setupAppsFlyer(devKey, afUid);
            return this;
        }

        public AdEventTrackerBuilder enableAdjust() {
            tracker.initAdjust();
            return this;
        }

        public AdEventTracker build() {
            return tracker;
        }
    }
}
