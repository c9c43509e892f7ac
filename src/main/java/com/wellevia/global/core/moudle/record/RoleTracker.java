/*
 * Builds string parameter maps for role and game-resource events and uploads them through
 * RecordManager. Role creation also goes to AdManager, while scene and device info go to
 * DfgaPlatform under a fixed task id. roleLogin stores a copy of its parameters, without the
 * isTimed flag, under this object's lock. recordLastRoleLogin copies that snapshot under the same
 * lock and re-uploads it marked as timed, which is how RoleLoginRecordReceiver repeats the last
 * login.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色与游戏内事件埋点。参数按 GlobalSDKPlatform 的顺序：roleId, serverId, vip, level, ip, port。
 * 最近一次角色登录会被记住，供定时的角色登录记录（RoleLoginRecordReceiver）重发。
 */
public class RoleTracker {

    static final RoleTracker INSTANCE = new RoleTracker();

    /**
     * The same task id is passed to DfgaPlatform when entering and when leaving a game scene, so
     * the two calls pair up.
     */
    private static final int TASK_ID = 4;

    /**
     * Null until the first roleLogin in this process. Each later login replaces it with a new map,
     * and it is only read or written under the lock.
     */
    private Map<String, String> lastRoleLogin;

    private RoleTracker() {
    }

    /**
     * The keys are fixed and the values may be null; roleUpdate and roleLogout pass null for ip
     * and port.
     */
    private static Map<String, String> role(String uid, String roleId, String serverId, String vip,
                                            String level, String ip, String port) {
        return RecordManager.params("uid", uid, "roleId", roleId, "serverId", serverId, "vip", vip,
                "level", level, "ip", ip, "port", port);
    }

    public void roleCreate(Context context, String uid, String roleId, String serverId, String vip,
                           String level, String ip, String port) {
        // The same map goes to the upload and, through adParams, to the ad event.
        Map<String, String> params = role(uid, roleId, serverId, vip, level, ip, port);
        RecordManager.getInstance().upload("roleCreate", params);
        AdManager.getInstance().trackEvent("Create_role", RecordManager.adParams(params));
    }

    /**
     * isTimed 为 true 表示定时重发的角色登录记录。
     */
    public void roleLogin(Context context, String uid, String roleId, String serverId, String vip,
                          String level, String ip, String port, boolean isTimed) {
        Map<String, String> params = role(uid, roleId, serverId, vip, level, ip, port);
        synchronized (this) {
            // A separate copy is stored, so the isTimed put below never changes the snapshot.
            lastRoleLogin = new HashMap<>(params);
        }
        // The flag is added after the snapshot, so each upload carries its own value. For example,
        // a login with isTimed false uploads 0, and its later replay uploads 1.
        params.put("isTimed", isTimed ? "1" : "0");
        RecordManager.getInstance().upload("roleLogin", params);
    }

    /**
     * 重发最近一次角色登录；本进程还没有角色登录时返回 false。
     */
    public boolean recordLastRoleLogin() {
        Map<String, String> params;
        synchronized (this) {
            // Copied inside the lock, so putting isTimed below never touches the stored snapshot,
            // and a concurrent roleLogin can replace it at any time.
            params = lastRoleLogin == null ? null : new HashMap<>(lastRoleLogin);
        }
        if (params == null) {
            return false;
        }
        params.put("isTimed", "1");
        RecordManager.getInstance().upload("roleLogin", params);
        return true;
    }

    public void roleLoginError(Context context, String uid, String roleId, String serverId, String vip,
                               String level, String ip, String port) {
        RecordManager.getInstance().upload("roleLoginError", role(uid, roleId, serverId, vip, level, ip, port));
    }

    public void roleUpdate(Context context, String uid, String roleId, String serverId, String vip, String level) {
        RecordManager.getInstance().upload("roleUpdate", role(uid, roleId, serverId, vip, level, null, null));
    }

    public void roleLogout(Context context, String uid, String roleId, String serverId, String vip, String level) {
        RecordManager.getInstance().upload("roleLogout", role(uid, roleId, serverId, vip, level, null, null));
    }

    public void enterGameScene(Context context, String scene, int period, Map<String, String> hint) {
        DfgaPlatform.getInstance().enterGameScene(context, TASK_ID, scene, period, hint);
    }

    public void exitGameScene(Context context) {
        DfgaPlatform.getInstance().exitGameScene(context, TASK_ID);
    }

    public void extraDeviceInfo(Context context, Map<String, String> deviceInfo) {
        DfgaPlatform.getInstance().addExtraDeviceInfo(context, deviceInfo);
    }

    /**
     * A null map passes straight through. Otherwise a new copy is uploaded, so the caller's own
     * map is never the one handed to RecordManager.
     */
    public void sdkEvent(Context context, String eventName, Map<String, String> eventParams) {
        RecordManager.getInstance().upload(eventName,
                eventParams == null ? null : new HashMap<String, String>(eventParams));
    }

    public void gameResReq(Context context, String state, String url, String code, String errorMsg) {
        RecordManager.getInstance().upload("gameResReq", game(state, url, code, errorMsg));
    }

    public void gameUpdateAsset(Context context, String state, String url, String code, String errorMsg) {
        RecordManager.getInstance().upload("gameUpdateAsset", game(state, url, code, errorMsg));
    }

    public void gameResDec(Context context, String state, String errorMsg) {
        RecordManager.getInstance().upload("gameResDec", game(state, null, null, errorMsg));
    }

    public void gameGetServerList(Context context, String state, String url, String code, String errorMsg) {
        RecordManager.getInstance().upload("gameGetServerList", game(state, url, code, errorMsg));
    }

    /**
     * Shared by the four game-resource events. gameResDec has no url or code and passes null for
     * both.
     */
    private static Map<String, String> game(String state, String url, String code, String errorMsg) {
        return RecordManager.params("state", state, "url", url, "code", code, "errorMsg", errorMsg);
    }
}
