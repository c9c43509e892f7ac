/*
 * Bridges web page requests to native storage: executeDbAction maps a DatabaseInfo command onto
 * the shared DatabaseHelper key-value store, and clearCookies wipes the WebView cookie store.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.wellevia.activity.models.DatabaseInfo;

public class WebDataUtils {

    /**
     * Returns null when either argument is null. Insert and update both store the value, select
     * returns the stored value, and delete and unrecognised types echo the supplied value. A null
     * type makes the string switch throw NullPointerException.
     */
    public static String executeDbAction(DatabaseInfo databaseInfo, Context context) {
        if (databaseInfo == null || context == null) {
            return null;
        }

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context.getApplicationContext());

        switch (databaseInfo.getType()) {
            case "insert":
            case "update":
                databaseHelper.put(databaseInfo.getKey(), databaseInfo.getValue());
                return databaseInfo.getValue();
            case "select":
                return databaseHelper.query(databaseInfo.getKey());
            case "delete":
                databaseHelper.delete(databaseInfo.getKey());
                return databaseInfo.getValue();
        }

        return databaseInfo.getValue();
    }

    /**
     * The url is used only to log whether cookies existed before and after removal. On API 21+
     * removal completes asynchronously, and the callback receives a Boolean.
     */
    public static void clearCookies(final String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.e("wp_log_console_wellevia","Cookie5="+(cookieManager.getCookie(url) != null));
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    onCookiesRemoved((Boolean)value);
                }

                public void onCookiesRemoved(Boolean hasRemoved) {
                    Logger.e("wp_log_console_wellevia","Cookie4="+(cookieManager.getCookie(url) != null));
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
