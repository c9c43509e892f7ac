/*
 * Small URL checks: a case-insensitive scheme test and a query lookup, both of which return false
 * or null instead of throwing.
 */
package com.wellevia.global.base.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlParams {

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }

    public static String getParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Opaque URIs such as "mailto:x" make getQueryParameter throw, and the catch turns
            // that into null.
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }
}
