/*
 * Captures the device's build facts and default locale, together with ids supplied by the caller,
 * and serialises them into one flat JSON object string. Build and locale values are read once,
 * when the object is constructed.
 */
package com.wellevia.gateway.core.bean;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Device facts sent with every order and verify request.
 */
public class AndroidDeviceInfo {
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Read at construction, so a locale change after the object exists is not reflected in later
     * toJson calls.
     */
    private final String language = Locale.getDefault().getLanguage();
    private final String country = Locale.getDefault().getCountry();
    private final String deviceId;
    private final String packageName;
    private final String appVersion;

    public AndroidDeviceInfo(String deviceId, String packageName, String appVersion) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", brand);
            json.put("model", model);
            json.put("osVersion", osVersion);
            // Stored as a JSON number, unlike the other values, which are all strings.
            json.put("sdkInt", sdkInt);
            json.put("language", language);
            json.put("country", country);
            // A null deviceId, packageName or appVersion leaves its key out of the output, because
            // org.json removes the mapping when put is given a null value.
            json.put("deviceId", deviceId);
            json.put("packageName", packageName);
            json.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is compact JSON with no whitespace; key order follows the JSONObject's
        // internal map, not the order of the put calls.
        return json.toString();
    }
}
