/*
 * Acts as a singleton front for analytics events. Each fixed report method builds a HashMap of
 * string fields, including sdkVersion, and passes it with its own event key to uploadEvent.
 * uploadEvent forwards the map to the delegate installed by setDelegate. Until setDelegate runs,
 * the delegate is null and both initAppInfo and uploadEvent return at once, so events reported
 * earlier are not sent. Passing null to setDelegate installs a DfgaReflectionAdapter.
 */
package com.wellevia.activity.tracking;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {
    /**
     * Double-checked locking in getInstance relies on volatile so that another thread never sees a
     * partly built instance.
     */
    private static volatile DfgaManager instance = null;
    /**
     * Target of every initAppInfo and uploadEvent call; it is null until setDelegate runs.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    public static DfgaManager getInstance() {
        if (null == instance) {
            synchronized (DfgaManager.class) {
                if (null == instance) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    public void setDelegate(IDfgaInterface delegate) {
        // A null argument selects the reflection adapter, so after this call the delegate is never
        // null.
        this.delegate = delegate == null ? new DfgaReflectionAdapter() : delegate;
    }

    public void reportStartOpenWebUrl(String url, String signature) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", signature);
        hashMap.put("sdkVersion", "1.17.0");
        uploadEvent("startOpenWebUrlASDK", hashMap);
    }

    public void reportErrorOpenWebUrl(String url, String signature, String errCode) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", signature);
        hashMap.put("error", errCode);
        hashMap.put("sdkVersion", "1.17.0");
        uploadEvent("errorOpenWebUrlASDK", hashMap);
    }

    /**
     * The optional JSON payload is stored as its string form under value. Without it, only event
     * and sdkVersion are sent.
     */
    public void reportCustomizeWebUrl(String data, JSONObject customizeData) {
        HashMap hashMap = new HashMap();
        hashMap.put("event", data);
        hashMap.put("sdkVersion", "1.17.0");
        if (customizeData != null) {
            hashMap.put("value", customizeData.toString());
        }
        uploadEvent("customizeWebUrlASDK", hashMap);
    }

    public void reportFinishOpenWebUrl(String url, String signature) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", signature);
        hashMap.put("sdkVersion", "1.17.0");
        uploadEvent("finishOpenWebUrlASDK", hashMap);
    }

    /**
     * sdkVersion is written into the caller's own JSON object before the copy, so the caller sees
     * the key added. Nested objects are stored as JSON text and other values through optString.
     * For example, {"a":1,"b":{"c":2}} becomes a="1" and b="{"c":2}", plus sdkVersion. A null json
     * throws inside the try, the exception is logged, and an empty map is still uploaded under
     * eventKey.
     */
    public void customReport(String eventKey, JSONObject json) {
        HashMap hashMap = new HashMap();
        try {
            json.put("sdkVersion", "1.17.0");
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.opt(key) instanceof JSONObject ? json.optJSONObject(key).toString() : json.optString(key);

                hashMap.put(key, value);
            }
        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }
        uploadEvent(eventKey, hashMap);
    }

    public void reportActWebShowUrl(String url, String actId) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", actId);
        hashMap.put("sdkVersion", "1.17.0");

        uploadEvent("actWebShowUrlASDK", hashMap);
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (this.delegate == null) {
            return;
        }
        this.delegate.initAppInfo(context, taskVersion);

        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        if (this.delegate == null) {
            return;
        }
        this.delegate.uploadEvent(eventKey, hint);

        // The fields are logged at verbose level only after the delegate has received the map.
        Logger.d("dfga eventKey = " + eventKey);
        for (Object key : hint.keySet()) {
            Logger.v("key = " + key.toString() + ", value = " + hint.get(key));
        }
    }
}
