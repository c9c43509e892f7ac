/*
 * Reports CD-key screen and button events to the DFGA platform through one lazily created
 * singleton. Every public method ends in uploadEvent2. That method adds the app version code to
 * the parameter map, logs the event and uploads it with event type 4. View and click events send
 * no other fields, while verification results also carry uid and cdkey, plus the reason on
 * failure.
 */
package com.wellevia.global.core.cdk.analytics;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CDK DFGA 埋点事件统一上报类（单例）。
 */
public class CdkAnalytics {

    public static CdkAnalytics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reportOpenKeyView(Context context) {
        reportEvent(context, "openCDKeyView");
    }

    public void reportClickSubmit(Context context) {
        reportEvent(context, "clickCDKeySubmitButton");
    }

    public void reportOpenRetryView(Context context, String errorMsg) {
        reportEvent(context, "openCDKeyRetryView");
    }

    public void reportClickRetry(Context context) {
        reportEvent(context, "clickCDKeyRetryButton");
    }

    public void reportClickClose(Context context) {
        reportEvent(context, "clickCDKeyCloseButton");
    }

    public void reportVerifySuccess(Context context, String uid, String cdkey) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        uploadEvent2(context, "verifyCDKeySuccess", params);
    }

    public void reportVerifyFail(Context context, String uid, String cdkey, String failReason) {
        Map<String, String> params = new HashMap<>(4);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        params.put("failreason", failReason);
        uploadEvent2(context, "verifyCDKeyFail", params);
    }

    /**
     * The caller's map is changed in place by adding versionCode. A null map is replaced, so every
     * upload has at least that key.
     */
    private void uploadEvent2(Context context, String eventName, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(context)));
        Logger2.debug("dfga event name: " + eventName + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventName, params);
    }

    /**
     * 无字段事件（打开页面、点击按钮）统一上报。
     */
    private void reportEvent(Context context, String eventName) {
        uploadEvent2(context, eventName, new HashMap<String, String>(2));
    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is created lazily
     * and once. Class initialization publishes it safely across threads.
     */
    private static class SingletonHolder {
        public static final CdkAnalytics INSTANCE = new CdkAnalytics();
    }
}
