/*
 * Forwards account events to AdManager. Register and login wrap the uid, plus the register type
 * where given, with RecordManager.params and RecordManager.adParams, then send the result as a
 * named ad event. recordEvent passes the caller's map through unchanged.
 */
package com.wellevia.global.core.moudle.record;

import com.wellevia.global.ad.AdManager;

import java.util.HashMap;

/**
 * 账号事件（注册、登录）交给广告追踪
 */
public class RecordTracker {

    /**
     * Single shared instance, reached through this field, because the constructor is private.
     */
    static final RecordTracker INSTANCE = new RecordTracker();

    private RecordTracker() {
    }

    public void trackRegister(String uid) {
        AdManager.getInstance().trackCompleteRegistration(RecordManager.adParams(RecordManager.params("uid", uid)));
    }

    public void trackRegisterType(String uid, String registerType) {
        AdManager.getInstance().trackEvent("register_type",
                RecordManager.adParams(RecordManager.params("uid", uid, "type", registerType)));
    }

    public void trackLogin(String uid) {
        AdManager.getInstance().trackEvent("login", RecordManager.adParams(RecordManager.params("uid", uid)));
    }

    public void recordEvent(String eventName, HashMap<String, Object> eventValue) {
        AdManager.getInstance().trackEvent(eventName, eventValue);
    }
}
