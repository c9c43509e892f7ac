/*
 * Normalizes URLs for reporting and wraps a URL in a JSON body. Empty input becomes "NULL" in both
 * methods.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;

import java.util.Collections;

/**
 * url 处理
 */
public class UrlUtils {

    /**
     * 去掉查询参数和末尾的 "/"，如 "https://a.com/b/?x=1" 得到 "https://a.com/b"
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "NULL";
        }
        // Only the query part is cut. A fragment without "?", as in "a#f", is kept.
        int query = url.indexOf('?');
        String result = query >= 0 ? url.substring(0, query) : url;
        // Removes every trailing slash, so "a/b//" becomes "a/b".
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 事件 body：{"url": url}
     */
    public static String toRequestBody(String url) {
        return JsonUtils.mapToJsonString(Collections.singletonMap("url", TextUtils.isEmpty(url) ? "NULL" : url));
    }
}
