/*
 * Applies the app configuration returned by the server and hands it to a ConfigListener.
 * handleConfig compares the Facebook app id and the AppsFlyer dev key with local settings and only
 * logs a mismatch. It then saves the offset between server and device clock. Finally it either
 * passes the config on directly or, when role login reporting is on, hands the config and the
 * listener to AssistPlatformInit.
 */
package com.wellevia.global.core.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.login.AssistPlatformInit;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.utils.ConfigChecker;

public class ConfigObserver extends ApiCallback {

    private ConfigListener callback;

    @Override
    protected void onSuccess(Object value) {
        handleConfig((GetConfigBean) value);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---UIObserver---   " + errorCode + " : " + errorMsg);
        callback.onFailure(errorCode, errorMsg);
    }

    protected void handleConfig(GetConfigBean config) {
        // mContext is cast to Activity, so this observer must be built with an Activity context or
        // the cast throws.
        if (!ConfigChecker.checkFacebookAppId((Activity) mContext, config.getAdidFacebook())) {
            Logger2.error("---UIObserver---   facebook_app_id is inconsistent with the server!");
        }
        if (!ConfigChecker.checkAfDevKey((Activity) mContext, config.getAppsFlyerConfig().getDevKey())) {
            Logger2.error("---UIObserver---   af_dev_key is inconsistent with the server!");
        }
        if (!TextUtils.isEmpty(String.valueOf(config.getTimestamp()))) {
            // Stores server time minus device time; for example, a server timestamp of 1000 with a
            // device time of 990 stores 10.
            PreferenceUtils.put(mContext,
                    "preference_param_time_d_value",
                    config.getTimestamp() - DateUtil.getCurrentTime());
        }

        // Reporting needs both a flag of 1 and a non-zero interval; in that branch the listener is
        // not called here but passed along.
        if (config.getKgRoleLoginLog() == 1 && config.getRoleLoginLogInterval() != 0) {
            // 开启角色登录上报，初始化角色登录定时上报任务。
            AssistPlatformInit.scheduleRoleLoginRecordWithCallback(mContext,
                    config, callback);
        } else {
            callback.onConfig(config);
        }
    }

    /**
     * Protected, so it is created from subclasses or from within this package.
     */
    protected ConfigObserver(Context context, ConfigListener callback) {
        super(context);
        this.callback = callback;
    }

    public interface ConfigListener {
        void onFailure(int code, String msg);
        void onConfig(GetConfigBean bean);
    }
}
