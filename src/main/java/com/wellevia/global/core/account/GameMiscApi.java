/*
 * Static pass-throughs that forward to SessionCache, BusinessPlatform and AIHelpPlatform without
 * init checks, click guards or recording.
 */
package com.wellevia.global.core.account;

import android.app.Activity;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.login.AIHelpPlatform;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.activity.ActivityConfig;

import java.util.Map;

public class GameMiscApi {
    public static void setUserId(String userId) {
        // The given id is stored as the SessionCache session key.
        SessionCache.getInstance().setSessionKey(userId);
    }
    
    public static void openActivity(Activity activity, ActivityConfig.Builder builder, String gameId, boolean isOpenDetail) {
        BusinessPlatform.openUrlByGame(activity, builder, gameId, isOpenDetail);
    }
    
    public static void openActivityDetail(Activity activity, ActivityConfig.Builder builder, RoleInfo roleInfo, ActivityBean activity2, IGlobalSdkAPICallback.IGetActivityDetailCallback cb, boolean isNeedCall) {
        BusinessPlatform.getActivityDetails(activity, builder, roleInfo, activity2, cb, isNeedCall);
    }
    
    public static void setExtraParams(Map<String, String> extra) {
        // The map is handed to AIHelpPlatform.setExtraInfo as it is, with no checks here.
        AIHelpPlatform.setExtraInfo(extra);
    }
}
