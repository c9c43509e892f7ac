/*
 * Bridges the activity SDK to the gift-code component. redeemCode and queryRoles each build a
 * parameter map, add a timestamp in seconds, and pass it to the GCodeManager singleton with a
 * fixed endpoint. They then relay the outcome to the caller's ActivitySDK listener. Role lists
 * that come back are mapped into this package's RoleBean type by convertRoles before they reach
 * the caller. The class keeps no state: each call reads what it needs from its arguments or, for
 * redemption, from GameUserInfoHolder.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedeemHelper {
    public static List<RoleBean> convertRoles(List<com.wellevia.component.gcode.model.RoleBean> list) {
        List<RoleBean> roles = new ArrayList<RoleBean>();
        // Null or empty input yields an empty list, never null, so callers can iterate the result
        // without a check.
        if (list != null && list.size() > 0) {
            for (com.wellevia.component.gcode.model.RoleBean roleBean : list) {
                // The nine fields are copied one to one, in the order the local constructor takes
                // them.
                RoleBean role = new RoleBean(
                        roleBean.getUserId(),
                        roleBean.getRoleId(),
                        roleBean.getRoleName(),
                        roleBean.getServerId(),
                        roleBean.getServerName(),
                        roleBean.getLev(),
                        roleBean.getLastLogin(),
                        roleBean.getGender(),
                        roleBean.getOccupation()
                );
                roles.add(role);
            }
        }
        return roles;
    }

    public static void redeemCode(
            Context context,
            boolean debug,
            String url,
            String appid,
            String userId,
            String token,
            String code, 
            String extra,
            final ActivitySDK.OnRedeemListener callback
    ) {
        // The account, role and server values sent come from the stored game user info, not from
        // the arguments; a null result from the holder would throw here before any request is
        // made.
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        HashMap param = new HashMap<>();
        param.put("redeemCode", code);
        param.put("extra", extra);
        param.put("userId", gameUserInfoBean.getUid());
        param.put("token", gameUserInfoBean.getToken());
        param.put("roleId", gameUserInfoBean.getRoleId());
        param.put("serverId", gameUserInfoBean.getServiceId());
        param.put("roleLevel", gameUserInfoBean.getRoleLevel());
        param.put("roleVipLevel", gameUserInfoBean.getRoleVip());
        // The userId argument is sent as channelId, and only when it is non-empty; the value under
        // the userId key is the uid from the stored info.
        if (!TextUtils.isEmpty(userId)) {
            param.put("channelId", userId);
        }
        // Seconds, not milliseconds: for example 12,345,678 ms becomes 12345, sent as the string
        // "12345".
        long l = System.currentTimeMillis() / 1000;
        param.put("timestamp", String.valueOf(l));
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(
                context.getApplicationContext(),
                "https://gmapi.example/gc2/api/redeemCode/verify",
                url,
                appid,
                token,
                param,
                new OnRedeemListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        // A null callback drops the result silently; the same guard appears in
                        // each forwarding method.
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
        );
    }

    public static void queryRoles(
            Context context,
            boolean debug,
            String url,
            String appid,
            String appKey,
            String userId,
            String token,
            String serverId, 
            final ActivitySDK.OnRolesListener callback
    ) {
        HashMap param = new HashMap<>();
        param.put("userId", userId);
        param.put("token", token);
        // Without a serverId the key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(serverId)) {
            param.put("serverId", serverId);
        }
        long l = System.currentTimeMillis() / 1000;
        param.put("timestamp", String.valueOf(l));
        GCodeManager.getInstance().getRolesWithServerId(
                context.getApplicationContext(),
                "https://gmapi.example/gc2/api/get/roles",
                url,
                appid,
                appKey,
                param,
                new OnRolesListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<com.wellevia.component.gcode.model.RoleBean> list) {
                        if (callback != null) {
                            // Each successful list is converted before delivery, so a null list
                            // from the component arrives as an empty list.
                            callback.onSuccess(RedeemHelper.convertRoles(list));
                        }
                    }
                }
        );
    }
}
