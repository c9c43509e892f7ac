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

    public void prepare(Context context, RecordManager.OnResultListener listener) {
        boolean ready = true;
        try {
            AdManager.getInstance().getInitializer()
                    .initTracker(context)
                    .enableAppsFlyer(MetaDataReader.getString(context, "af_dev_key"), null)
                    .enableFirebase()
                    .enableAdjust()
                    .enableFacebook(ResourceUtil.getString(context, "facebook_app_id"))
                    .commit();
            AdManager.getInstance().setDebugEnabled(Logger2.isDebug());
        } catch (Exception e) {
            ready = false;
            Logger2.error("---RecordManager--- ad tracker init error: " + e.toString());
        }
        RecordManager.getAdTracker().setReady(ready);
        listener.onResult(ready);
    }
}
