/*
 * Fires on each alarm broadcast and re-uploads the last role login held by RoleTracker. It then
 * reads the cached init config to decide whether to set the next alarm.
 */
package com.wellevia.global.core.moudle.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.login.AssistPlatformInit;
import com.wellevia.global.core.session.CacheManager;

/**
 * 定时角色登录记录：初始化时按配置的间隔设置闹钟，到点重发最近一次角色登录，并按缓存的配置设置下一次。
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // recorded is false when no role login has happened yet in this process, but the next
        // alarm is still considered.
        boolean recorded = RecordManager.getRoleTracker().recordLastRoleLogin();
        Logger2.logInfo("RoleLogin record：onReceive recorded=" + recorded);
        GetConfigBean config = CacheManager.getInstance().loadInitConfig(context);
        // A null config, a switch other than 1 or a zero interval ends the chain, and no further
        // alarm is set.
        if (config != null && config.getKgRoleLoginLog() == 1 && config.getRoleLoginLogInterval() != 0) {
            AssistPlatformInit.scheduleRoleLoginRecord(context, config.getRoleLoginLogInterval());
        }
    }
}
