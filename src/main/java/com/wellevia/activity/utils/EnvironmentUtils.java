/*
 * Reads device and app environment values (locale, SIM operator, time zone offset, app version
 * name, network type) and returns each as a short string. Each method is static and reads one
 * system source. Most of them return an empty string when that source is missing or empty.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

public class EnvironmentUtils {

    /**
     * Joins the language and country codes with a dash, for example "en" and "US" give "en-US"; a
     * locale with no country gives "en-".
     */
    public static String getLocale() {
        Locale locale;
        // From API 24 on, the first entry of the default locale list is used; older releases fall
        // back to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0); // 获取方式与之前的不一样
        } else {
            locale = Locale.getDefault();
        }
        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return "";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (manager != null) {
            operator = manager.getSimOperator();
        }
        // Both a missing telephony service and an empty operator code come out as "".
        if (TextUtils.isEmpty(operator)) {
            operator = "";
        }
        return operator;
    }

    /**
     * Moves the calendar back by the zone and DST offsets and divides the gap by 3,600,000 ms. For
     * UTC+8, 28,800,000 ms gives 8 and returns "+8"; for UTC-5, -18,000,000 gives "-5"; UTC gives
     * "+0". Integer division drops half hours, so +5:30 gives "+5".
     */
    public static String getTimezoneOffset() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        Long timeMillis = calendar.getTimeInMillis();
        Long offset = (now - timeMillis) / 3600000;
        Logger.d(String.valueOf(offset.intValue()));
        if (offset.intValue() >= 0) {
            return String.valueOf("+" + String.valueOf(offset.intValue()));
        }
        return String.valueOf(offset.intValue());
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }
        // Any mobile connection is reported as "4g", whatever its generation; network types other
        // than mobile and wifi give "".
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "4g";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "";
        }
    }
}
