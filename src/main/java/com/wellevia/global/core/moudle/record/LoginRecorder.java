/*
 * Sets up AdManager's tracker with Firebase, Adjust, AppsFlyer and Facebook and commits it. It
 * then marks AdTracker ready and reports success through the listener.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;

import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;

/**
 * 登录埋点准备：建立广告追踪（AdManager 的 tracker），之后注册、登录等广告事件才会上报。
 */
public class LoginRecorder {

    static final LoginRecorder INSTANCE = new LoginRecorder();

    private LoginRecorder() {
    }

    /**
     * appsflyer 与 facebook 缺少配置时只记日志，其余平台照常建立。
     */
    public void prepare(Context context, RecordManager.OnResultListener listener) {
        AdManager.AdInitializer initializer = AdManager.getInstance().getInitializer().initTracker(context);
        // An exception from the enable chain is only logged, so commit, the ready flag and the
        // callback still run.
        try {
            initializer.enableFirebase()
                    .enableAdjust()
                    .enableAppsFlyer(MetaDataReader.getString(context, "af_dev_key"), null)
                    .enableFacebook(ResourceUtil.getString(context, "facebook_app_id"));
        } catch (Exception e) {
            Logger2.error("---RecordManager--- ad tracker enable error: " + e.toString());
        }
        initializer.commit();
        AdManager.getInstance().setDebugEnabled(Logger2.isDebug());
        // Marks AdTracker ready but does not replay its buffer, so AdTracker.flush must still be
        // called.
        RecordManager.getAdTracker().setReady(true);
        listener.onResult(true);
    }
}
