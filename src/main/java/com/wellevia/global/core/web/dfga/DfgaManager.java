/*
 * Single entry point for analytics events about opening web pages, each passed on to a pluggable
 * IDfgaInterface delegate. The track methods build a string map with the URL, open type, optional
 * error or custom value and a fixed sdkVersion. They then hand the map to uploadEvent under a
 * fixed event key. Until setDelegate runs, the delegate is null, so initAppInfo and every event
 * are silently dropped and setDelegate has to come first.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 统计功能类
 * </p>
 */
public class DfgaManager implements IDfgaInterface {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DfgaManager instance;
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null installs the reflection-based fallback, which then needs initAppInfo to set the
     * context it uploads with.
     */
    public void setDelegate(IDfgaInterface delegate) {
        if (delegate != null) {
            this.delegate = delegate;
        } else {
            this.delegate = new ReflectiveDfgaInterface();
        }
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (delegate == null) {
            return;
        }
        delegate.initAppInfo(context, taskVersion);

        Logger2.info("dfga taskVersion = " + taskVersion);
    }

    /**
     * 打开网页，开始事件
     *
     * @param urlPath 打开地址
     * @param param   打开类型
     */
    public void trackOpenStart(String urlPath, String param) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", urlPath);
        hint.put("type", param);
        hint.put("sdkVersion", "2.78.0");
        uploadEvent("startOpenWebUrlASDK", hint);
    }

    /**
     * 打开网页，完成事件
     *
     * @param urlPath 打开地址
     * @param param   打开类型
     */
    public void trackOpenFinish(String urlPath, String param) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", urlPath);
        hint.put("type", param);
        hint.put("sdkVersion", "2.78.0");
        uploadEvent("finishOpenWebUrlASDK", hint);
    }

    /**
     * 打开网页，错误事件
     *
     * @param urlPath  打开地址
     * @param param    打开类型
     * @param errorMsg 错误信息
     */
    public void trackOpenError(String urlPath, String param, String errorMsg) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", urlPath);
        hint.put("type", param);
        hint.put("error", errorMsg);
        hint.put("sdkVersion", "2.78.0");
        uploadEvent("errorOpenWebUrlASDK", hint);
    }

    /**
     * 自定义打点事件
     *
     * @param event 自定义事件
     * @param value 自定义参数
     */
    public void trackCustomEvent(String event, JSONObject value) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("event", event);
        hint.put("sdkVersion", "2.78.0");
        // A null value leaves the key out rather than storing null.
        if (value != null) {
            hint.put("value", value.toString());
        }
        uploadEvent("customizeWebUrlASDK", hint);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        if (delegate == null) {
            return;
        }
        // Logging happens only after the delegate call returns, with each key and value written at
        // debug level.
        delegate.uploadEvent(eventKey, hint);

        Logger2.info("dfga eventKey = " + eventKey);
        for (Object key : hint.keySet()) {
            Logger2.debug("key = " + key.toString() + ", value = " + hint.get(key));
        }
    }
}
