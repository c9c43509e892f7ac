/*
 * Registers the device's push token with the game server, gated by stored consent flags and, on
 * Android 13 and later, the notification permission. registerPush decides from a session config
 * key and preference flags whether to register now, ask on an agreement screen first, or do
 * nothing; updatePushInfo re-sends for the current session. Both paths go through
 * ensureNotificationPermission, which may ask for the permission before fetchTokenAndUpdate reads
 * or fetches the Firebase token and passes it to ApiServiceManager.updatePushToken. Shared state
 * lives in preferences: push-terms flags, the settings push state, the cached token and a
 * permission-rejected flag.
 */
package com.wellevia.global.core.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ContextUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.observer.PushTermsCallback;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentNotificationAgreeHint;
import com.wellevia.global.core.utils.LanguageUtil;

public class NotificationAssist {

    /**
     * With a config key and the show-push-terms flag true (true when unset), registration waits
     * for the user's answer on the agreement screen. With the flag false it runs only if a
     * push-terms value is stored and the settings push state is on. Without a config key only the
     * settings push state (default true) is checked. If no case matches, nothing is registered and
     * nothing is reported.
     */
    public static void registerPush(final Context context, final String uid, final String roleId, final String serverId, final int pushType) {
        if (!TextUtils.isEmpty(SessionCache.getInstance().getGameConfigKey())) {
            // The push terms have to be agreed to before registering
            if (PreferenceUtils.getBoolean(context, "preference_param_show_push_terms", true)) {
                // The listener is set statically before the activity starts so the screen can
                // report the choice back; only onAgreed continues to registration.
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {
                    @Override
                    public void onAgreed() {
                        Logger2.info("NotificationAssistPlatformregisterSdkPushInternal onAgreed");
                        registerPushWithDefaultCallback(context, uid, roleId, serverId, pushType);
                    }

                    @Override
                    public void onDisagreed() {
                        Logger2.info("NotificationAssistPlatformregisterSdkPushInternal onDisagreed");
                    }
                });
                context.startActivity(ActivityTransparent.getIntent(context, FragmentNotificationAgreeHint.class));
            } else {
                // contains checks only that the push-terms key exists, not what value it holds.
                if (PreferenceUtils.contains(context, "preference_param_push_terms") && PreferenceUtils.getBoolean(context, "preference_param_settings_push_state", true)) {
                    registerPushWithDefaultCallback(context, uid, roleId, serverId, pushType);
                }
            }
        } else {
            if (PreferenceUtils.getBoolean(context, "preference_param_settings_push_state", true)) {
                registerPushWithDefaultCallback(context, uid, roleId, serverId, pushType);
            }
        }
    }

    /**
     * forceUpdate is false here, so an earlier permission rejection ends the flow silently, and a
     * PushTermsCallback built from the context receives the server result.
     */
    public static void registerPushWithDefaultCallback(Context context, String uid, String roleId, String serverId, int pushType) {
        ensureNotificationPermission(context, uid, roleId, serverId, pushType, false, new PushTermsCallback(context));
    }

    /**
     * Ids come from the current session; if user or role info is missing it returns without
     * calling the callback. forceUpdate true bypasses the rejected-permission flag and makes a
     * failed token fetch still send an empty token.
     */
    public static void updatePushInfo(Context context, int pushType, ResultCallback<Object> callback) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        RoleInfo roleInfo = SessionCache.getInstance().getRoleInfo();
        if (userInfo == null || roleInfo == null) {
            return;
        }
        ensureNotificationPermission(context, userInfo.getUid(), roleInfo.getRoleId(), roleInfo.getServerId(), pushType, true, callback);
    }

    /**
     * The two failure branches run only when forceUpdate is true, so the literal true they pass
     * matches the caller's flag.
     */
    private static void fetchTokenAndUpdate(final Context context, final String uid, final String roleId, final String serverId, final int pushType, final boolean forceUpdate, final ResultCallback<Object> callback) {
        String pushToken = PreferenceUtils.getString(context, "preference_param_push_token");
        // The token is cached in preferences and fetched from Firebase only when none is
        // stored. If the fetch fails or gives null, a forced update still sends an empty token;
        // otherwise nothing is sent and the callback is never called.
        if (TextUtils.isEmpty(pushToken)) {
            Logger2.info("NotificationAssistPlatformFirebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Logger2.error("NotificationAssistPlatformgetInstanceId failed: " + task.getException());
                        if (forceUpdate) {
                            ApiServiceManager.updatePushToken(context, "", uid, roleId, serverId, pushType, true, callback);
                        }
                        return;
                    }

                    if (task.getResult() == null) {
                        Logger2.error("NotificationAssistPlatformtask.getResult() == null");
                        if (forceUpdate) {
                            ApiServiceManager.updatePushToken(context, "", uid, roleId, serverId, pushType, true, callback);
                        }
                        return;
                    }

                    String token = task.getResult();
                    // The token is cached before the server call, so later calls skip Firebase
                    // even if this update fails.
                    PreferenceUtils.put(context, "preference_param_push_token", token);
                    ApiServiceManager.updatePushToken(context, token, uid, roleId, serverId, pushType, forceUpdate, callback);
                }
            });
        } else {
            ApiServiceManager.updatePushToken(context, pushToken, uid, roleId, serverId, pushType, forceUpdate, callback);
        }
    }

    /**
     * Example: on SDK 33 with pushType 1, a non-forced call after an earlier denial returns at
     * once; with any other pushType, or below SDK 33, it goes straight to the token step.
     */
    private static void ensureNotificationPermission(Context context, String uid, String roleId, String serverId, int pushType, boolean forceUpdate, ResultCallback<Object> callback) {
        // Android 13+ needs the POST_NOTIFICATIONS runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && pushType == 1) {
            if (!forceUpdate && PreferenceUtils.getBoolean(context, "preference_permission_notification_reject", false)) {
                Logger2.warn("NotificationAssistPlatformnotification permission has been rejected, will not call updateServer");
                return;
            }

            // The dialog texts and permission name are read through a context built with the app
            // locale from LanguageUtil, not the plain context passed in.
            Context permissionContext = ContextUtils.createLocaleContext(context, LanguageUtil.getAppLocale(context));
            String[] texts = {
                    ResourceUtil.getString(permissionContext, "global_lib_send_notification_permission"),
                    ResourceUtil.getString(permissionContext, "global_lib_send_notification_permission_retry"),
                    ResourceUtil.getString(permissionContext, "global_lib_send_notification_permission_denied")
            };
            PermissionRequester2.requestPermission(context, true, texts, ResourceUtil.getString(permissionContext, "global_lib_notification"), "android.permission.POST_NOTIFICATIONS", new PermissionRequester2.PermissionCallback() {
                @Override
                public void onResult(int result) {
                    // Only a result of 0 continues to the token fetch; any other value sets the
                    // rejected flag, which stops later non-forced calls, and the callback is never
                    // called.
                    if (result == 0) {
                        fetchTokenAndUpdate(context, uid, roleId, serverId, pushType, forceUpdate, callback);
                    } else {
                        PreferenceUtils.put(context, "preference_permission_notification_reject", Boolean.valueOf(true));
                        Logger2.warn("NotificationAssistPlatformnotification permission reject: result=" + result);
                    }
                }
            });
        } else {
            fetchTokenAndUpdate(context, uid, roleId, serverId, pushType, forceUpdate, callback);
        }
    }

}
