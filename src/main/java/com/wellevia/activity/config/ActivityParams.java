/*
 * Static helpers that read launch options from a query-parameter map and turn each into a flag,
 * number or string. A missing key gives false, 0 or an empty string rather than a parsing
 * exception.
 */
package com.wellevia.activity.config;

import android.text.TextUtils;

import java.util.Map;

/**
 * 校验Activity参数
 */

public class ActivityParams {

    /**
     * True for any non-empty value other than "0", so "2" or "yes" also enable it; isRotation and
     * isNewActivityWebView use the same rule.
     */
    public static boolean isMultipleWebview(Map<String,String> queryParams){
        String paramValue = queryParams.get("multipleWebview");
        return !TextUtils.isEmpty(paramValue)&&!"0".equals(paramValue);
    }

    /**
     * Stricter than isMultipleWebview: only the exact value "1" counts, so "true" or "2" give
     * false; isCutOutAdapt and isClosingNotice match this.
     */
    public static boolean isOfflineCache(Map<String,String> queryParams){
        String paramValue = queryParams.get("offlinecache");
        return !TextUtils.isEmpty(paramValue) && "1".equals(paramValue);
    }

    public static boolean isCutOutAdapt(Map<String,String> queryParams) {
        String paramValue = queryParams.get("cutOutAdapt");
        return !TextUtils.isEmpty(paramValue)&&"1".equals(paramValue);
    }
    
    public static boolean isRotation(Map<String,String> queryParams){
        String paramValue = queryParams.get("rotation");
        return !TextUtils.isEmpty(paramValue)&&!"0".equals(paramValue);
    }

    /**
     * Returns 0 when the key is absent or not a whole number, e.g. "1.5" or "abc" hit the caught
     * NumberFormatException and leave timeout at 0; negative numbers pass through.
     */
    public static long getTimeout(Map<String,String> queryParams) {
        long timeout = 0;
        String paramValue = queryParams.get("timeout");
        if(!TextUtils.isEmpty(paramValue)){
            try {
                timeout = Long.parseLong(paramValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return timeout;
    }

    public static boolean isNewActivityWebView(Map<String,String> queryParams){
        String paramValue = queryParams.get("newActivityWebView");
        return !TextUtils.isEmpty(paramValue)&&!"0".equals(paramValue);
    }

    public static String getSetOrientation(Map<String,String> queryParams) {
        String orientationStr = "";
        String paramValue = queryParams.get("setOrientation");
        if (!TextUtils.isEmpty(paramValue)) {
             orientationStr = paramValue;
        }
        return orientationStr;
    }

    public static boolean isClosingNotice(Map<String,String> queryParams) {
        String paramValue = queryParams.get("closingNotice");
        return !TextUtils.isEmpty(paramValue) && "1".equals(paramValue);
    }
}
