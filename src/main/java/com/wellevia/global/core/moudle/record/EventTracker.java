/*
 * A thin layer over RecordManager for account events. Register and login send the uid, login
 * success and failure use their own methods, and trackEvent uploads any named event.
 */
package com.wellevia.global.core.moudle.record;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号事件（注册、登录）上报 DFGA
 */
public class EventTracker {

    static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public void trackRegister(String uid) {
        RecordManager.getInstance().recordEvent("register", uid);
    }

    public void trackLogin(String uid) {
        RecordManager.getInstance().recordEvent("login", uid);
    }

    public void trackLoginSuccess(String loginType, String uid, String loginWay) {
        RecordManager.getInstance().recordLoginSuccess(loginType, uid, loginWay);
    }

    public void trackLoginFail(String loginType, String loginWay, String reason) {
        RecordManager.getInstance().recordLoginFail(loginType, loginWay, reason);
    }

    public void trackEvent(String eventName, Map<String, String> eventValue) {
        // Copies the caller's map, because upload may store it in the pending buffer and later
        // adds versionCode to it.
        RecordManager.getInstance().upload(eventName,
                eventValue == null ? null : new HashMap<String, String>(eventValue));
    }
}
