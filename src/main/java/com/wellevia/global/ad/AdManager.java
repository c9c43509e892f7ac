/*
 * Gives callers one singleton entry point for ad tracking, with the tracker and its builder held
 * in static fields. Setup goes through AdInitializer in order: initTracker(), any enable calls,
 * then commit(), which publishes the tracker. Until commit() runs, every tracking method returns
 * without sending. Each enable call checks by reflection that the SDK class exists, except Adjust,
 * which is gated by AdjustSwitch. AppsFlyer startup and UID lookup need no tracker and make their
 * own class check.
 */
package com.wellevia.global.ad;

import android.app.Application;
import android.content.Context;

import com.wellevia.global.base.utils.AdjustSwitch;
import com.wellevia.global.base.utils.Logger2;

import java.util.Map;

public class AdManager {

    /**
     * Set only by commit(); null means tracking calls are ignored.
     */
    private static AdEventTracker tracker;

    /**
     * Created once by initTracker(); later calls keep the first builder.
     */
    private static AdEventTracker.AdEventTrackerBuilder trackerBuilder;

    private static String logTag = "---IAdvertise----";

    private static class AdManagerHolder{
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance(){
        return AdManagerHolder.INSTANCE;
    }

    public AdInitializer getInitializer(){
        return AdInitializer.INSTANCE;
    }

    private boolean isTrackerReady(){
        return tracker != null;
    }

    /**
     * Unlike the tracking methods, this has no readiness check, so commit() must have run first.
     */
    public void setLogTag(String logTag){
        tracker.setLogTag(logTag);
    }

    public void setDebugEnabled(boolean enableDebug){
            tracker.setDebugEnabled(enableDebug);
    }

    public void trackEvent(String eventName, Map<String,Object> params){
        if (!isTrackerReady())return;
        tracker.trackCustomEvent(eventName, params);
    }

    public void trackAppsFlyerEvent(String eventName, Map<String, Object> params){
        if (!isTrackerReady())return;
        tracker.trackAppsFlyerEvent(eventName, params);
    }

    public void trackCompleteRegistration(Map<String, Object> params){
        if (!isTrackerReady())return;
        // Facebook's standard event names go straight to the Facebook logger, with no prefix and
        // no other platform.
        tracker.logFacebookEvent("fb_mobile_complete_registration", params);
    }

    public void trackInitiatedCheckout(Map<String, Object> params){
        if (!isTrackerReady())return;
        tracker.logFacebookEvent("fb_mobile_initiated_checkout", params);
    }

    public void trackPurchase(String amount, String currency, Map<String,Object> params){
        if (!isTrackerReady())return;
        tracker.logFacebookPurchase(amount, currency, params);
    }

    public void trackAppsFlyerPurchase(String revenue, String currency, Map<String,Object> params){
        if (!isTrackerReady())return;
        tracker.logAppsFlyerPurchase(revenue, currency, params);
    }

    public void trackAdjustPurchase(String revenue, String currency, Map<String, Object> params){
        if (!isTrackerReady())return;
        tracker.logAdjustPurchase(revenue, currency, params);
    }

    /**
     * 若存在 AppsFlyer SDK 则启动 AppsFlyer
     */
    public void initAppsFlyer(Application application) {
        // Checks for the AppsFlyer library before touching it, so a build without it logs an error
        // instead of failing when the class is loaded.
        try{
            Class.forName("com.appsflyer.AppsFlyerLib");
        }catch (ClassNotFoundException e){
            Logger2.error(logTag+"com.appsflyer.AppsFlyerLibnot found");
            return;
        }
        AdEventTracker.startAppsFlyer(application);
    }

    public String getAppsFlyerUid(Context context){
        try{
            Class.forName("com.appsflyer.AppsFlyerLib");
        }catch (ClassNotFoundException e){
            Logger2.error(logTag+"com.appsflyer.AppsFlyerLibnot found");
            // Returns "" when the AppsFlyer library is absent.
            return "";
        }
        return AdEventTracker.getAppsFlyerUid(context);
    }


    public static class AdInitializer {
        private static final AdInitializer INSTANCE = new AdInitializer();

        private AdInitializer() {
        }

        private boolean isClassAvailable(String className) {
            try {
                Class.forName(className);
                return true;
            } catch (ClassNotFoundException e) {
                Logger2.error(logTag+className+"not found");
                return false;
            }
        }

        private boolean isBuilderReady(){
            return trackerBuilder != null;
        }

        // 创建tracker
        public AdInitializer initTracker(Context context) {
            // Only the first call creates the builder, so a later call with another context is
            // ignored.
            if (trackerBuilder != null)return this;
            trackerBuilder = new AdEventTracker.AdEventTrackerBuilder(context);
            return this;
        }

        // appsflyer
        public AdInitializer enableAppsFlyer(String devKey, String uid) {
            // Does nothing unless initTracker() ran first and the AppsFlyer class is present.
            if (!isBuilderReady()) return this;
            if (!isClassAvailable("com.appsflyer.AppsFlyerLib")) return this;
            trackerBuilder.enableAppsFlyer(devKey, uid);
            return this;
        }

        // firebase
        public AdInitializer enableFirebase() {
            if (!isBuilderReady()) return this;
            if (!isClassAvailable("com.google.firebase.analytics.FirebaseAnalytics")) return this;
            trackerBuilder.enableFirebase();
            return this;
        }
        // adjust
        public AdInitializer enableAdjust() {
            if (!isBuilderReady()) return this;
            // Adjust is gated by a runtime switch rather than a class check.
            if (!AdjustSwitch.isEnabled()) return this;
            trackerBuilder.enableAdjust();
            return this;
        }
        // facebook
        public AdInitializer enableFacebook(String appId) {
            if (!isBuilderReady()) return this;
            if (!isClassAvailable("com.facebook.appevents.AppEventsLogger")) return this;
            trackerBuilder.enableFacebook(appId);
            return this;
        }

        public void commit() {
            if (!isBuilderReady()) return;
            // Publishes the builder's tracker; tracking calls before this are dropped, and calling
            // it again publishes the same instance.
            tracker = trackerBuilder.build();

        }
    }

}
