/*
 * Static entry points that report role, scene, ad, device and game-resource events to the trackers
 * RecordManager hands out. Almost every method first passes ConfigChecker.checkInitCalled with its
 * own event name and returns silently when that fails. The five role methods also need a logged-in
 * user from SessionCache and pass that user's uid to the role tracker, logging an error when there
 * is none. trackAd instead gates on the session's auto-login flag and needs no context.
 */
package com.wellevia.global.core.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.login.AIHelpPlatform;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.ConfigChecker;

import java.util.HashMap;
import java.util.Map;

public class RecordTracker {
    
    /**
     * The init check runs before the user lookup, so a call before init returns without logging
     * the login error.
     */
    public static void trackRoleCreate(Context context, String serverId, String areaId,
                                       String roleId, String roleName, String roleLevel, String roleGroup) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventRoleCreate")) {
            return;
        }
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            Logger2.error("---RecordPlatform---must call after login");
            return;
        }
        RecordManager.getRoleTracker().roleCreate(context, userInfo.getUid(), serverId, areaId,
                roleId, roleName, roleLevel, roleGroup);
    }
    
    public static void trackRoleLogin(Context context, String serverId, String areaId,
                                      String roleId, String roleName, String roleLevel, String roleGroup) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventRoleLogin")) {
            return;
        }
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            Logger2.error("---RecordPlatform---must call after login");
            return;
        }
        // Here the context is cast to Activity. A context that is not an Activity skips this
        // step.
        if (ConfigChecker.checkCustomerServiceType(context, 1, false) && context instanceof Activity) {
            // Runs only when the customer-service type check with 1 passes and the context really
            // is an Activity; the uid and an empty string are passed, and this happens before the
            // role login is reported.
            AIHelpPlatform.initIfConfigured((Activity) context, 
                    userInfo.getUid(), "");
        }
        // Of the role calls, only roleLogin takes the extra boolean, passed here as false.
        RecordManager.getRoleTracker().roleLogin(context, userInfo.getUid(), serverId, areaId,
                roleId, roleName, roleLevel, roleGroup, false);
    }
    
    public static void trackRoleLoginError(Context context, String serverId, String areaId,
                                           String roleId, String roleName, String roleLevel, String roleGroup) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventRoleLoginError")) {
            return;
        }
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            Logger2.error("---RecordPlatform---must call after login");
            return;
        }
        RecordManager.getRoleTracker().roleLoginError(context, userInfo.getUid(), serverId, areaId,
                roleId, roleName, roleLevel, roleGroup);
    }
    
    /**
     * Update and logout carry no level or group, unlike create and login.
     */
    public static void trackRoleUpdate(Context context, String serverId, String areaId,
                                      String roleId, String roleName) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventRoleUpdate")) {
            return;
        }
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            Logger2.error("---RecordPlatform---must call after login");
            return;
        }
        RecordManager.getRoleTracker().roleUpdate(context, userInfo.getUid(), serverId, areaId,
                roleId, roleName);
    }
    
    public static void trackRoleLogout(Context context, String serverId, String areaId,
                                       String roleId, String roleName) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventRoleLogout")) {
            return;
        }
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            Logger2.error("---RecordPlatform---must call after login");
            return;
        }
        RecordManager.getRoleTracker().roleLogout(context, userInfo.getUid(), serverId, areaId,
                roleId, roleName);
    }
    
    public static void trackAd(String adPartner, HashMap<String, Object> eventParams) {
        // The call is logged before the gate, so rejected calls are logged as well.
        ConfigChecker.logFunctionCall("trackEventAD", adPartner, eventParams);
        // Gated on the auto-login flag rather than checkInitCalled, since no context is available
        // here.
        if (!SessionCache.getInstance().isAutoLogin()) {
            Logger2.error("---RecordPlatform---trackEventAD must call after init callback");
            return;
        }
        RecordManager.getAdTracker().trackAdEvent(adPartner, eventParams);
    }
    
    public static void trackEnterGameScene(Context context, String sceneName, int branchLevel,
                                          Map<String, String> extraParams) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventEnterGameScene")) {
            return;
        }
        // TextUtils.isEmpty rejects both a null and an empty scene name.
        if (TextUtils.isEmpty(sceneName)) {
            Logger2.warn("---RecordPlatform---scene is null");
            return;
        }
        RecordManager.getRoleTracker().enterGameScene(context, sceneName, branchLevel, extraParams);
    }
    
    public static void trackExitGameScene(Context context) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventExitGameScene")) {
            return;
        }
        // Exiting a scene needs neither a user nor a scene name.
        RecordManager.getRoleTracker().exitGameScene(context);
    }
    
    public static void trackExtraDeviceInfo(Context context, Map<String, String> deviceInfo) {
        if (!ConfigChecker.checkInitCalled(context, "trackEventAddExtraDeviceInfo")) {
            return;
        }
        // A null map and an empty map are both rejected with a warning.
        if (deviceInfo == null || deviceInfo.isEmpty()) {
            Logger2.warn("---RecordPlatform---extraDevice is null or isEmpty");
            return;
        }
        RecordManager.getRoleTracker().extraDeviceInfo(context, deviceInfo);
    }
    
    public static void trackSdkEvent(Context context, String eventName, Map<String, String> eventParams) {
        if (!ConfigChecker.checkInitCalled(context, "sdkTrackEvent")) {
            return;
        }
        // Event name and parameters reach the tracker without any check.
        RecordManager.getRoleTracker().sdkEvent(context, eventName, eventParams);
    }
    
    public static void trackGameResReq(Context context, String packName, String pageName, String subPageName) {
        // This form of the init check also receives the three arguments.
        if (!ConfigChecker.checkInitCalled(context, "trackGameResReqEvent",
                packName, pageName, subPageName)) {
            return;
        }
        // An empty string fills the slot between pageName and subPageName; trackGameUpdateAsset
        // and trackGameGetServerList pass one the same way.
        RecordManager.getRoleTracker().gameResReq(context, packName, pageName, "", subPageName);
    }
    
    public static void trackGameUpdateAsset(Context context, String packName, String pageName, String subPageName) {
        if (!ConfigChecker.checkInitCalled(context, "trackGameUpdateAssetEvent",
                packName, pageName, subPageName)) {
            return;
        }
        RecordManager.getRoleTracker().gameUpdateAsset(context, packName, pageName, "", subPageName);
    }
    
    public static void trackGameResDec(Context context, String gameVersion, String gameState) {
        if (!ConfigChecker.checkInitCalled(context, "trackGameResDecEvent")) {
            return;
        }
        RecordManager.getRoleTracker().gameResDec(context, gameVersion, gameState);
    }
    
    public static void trackGameGetServerList(Context context, String serverCreatedAt, String openedAt, String serverName) {
        if (!ConfigChecker.checkInitCalled(context, "trackGameGetServerListEvent",
                serverCreatedAt, openedAt, serverName)) {
            return;
        }
        RecordManager.getRoleTracker().gameGetServerList(context, serverCreatedAt, openedAt, "", serverName);
    }
    
    /**
     * Returns whatever user SessionCache holds; callers read null as "not logged in".
     */
    static UserInfo getCurrentUser() {
        SessionCache sessionCache = SessionCache.getInstance();
        return sessionCache.getUserInfo();
    }
}
