// Stand-in for the AppsFlyer SDK (not served from Maven Central): records the calls, does nothing else.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Only records calls; the real SDK sends launches and events to AppsFlyer and calls the conversion
 * listener back.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public AppsFlyerConsent consent;
    public String customerUserId;
    public Map<String, Object> additionalData;
    public boolean started;
    public final List<String> loggedEvents = new ArrayList<>();
    public final List<Map<String, Object>> loggedValues = new ArrayList<>();
    /**
     * New each process; the real SDK keeps the id across launches.
     */
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(eventName);
        loggedValues.add(eventValues);
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData = data;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
