/*
 * Records session and SDK-screen entry events through RecordManager.recordEvent, with no
 * parameters; each method maps to one fixed event name.
 */
package com.wellevia.global.core.moudle.record;

/**
 * 会话与界面入口埋点
 */
public class SessionTracker {

    /**
     * Single instance; the private constructor keeps other code from creating another.
     */
    static final SessionTracker INSTANCE = new SessionTracker();

    private SessionTracker() {
    }

    public void startSession() {
        RecordManager.getInstance().recordEvent("sessionStart");
    }

    public void restartSession() {
        RecordManager.getInstance().recordEvent("sessionRestart");
    }

    public void beginLogin() {
        RecordManager.getInstance().recordEvent("loginBySdkView");
    }

    public void openUserCenterEvent() {
        RecordManager.getInstance().recordEvent("openUserCenterBySdkView");
    }

    public void switchAccountEvent() {
        RecordManager.getInstance().recordEvent("uiSwitchAccount");
    }
}
