/*
 * Reports the device's current locale and formats a locale as a language tag joined by a hyphen.
 */
package com.wellevia.activity.utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the system locale list is used; older releases fall
            // back to the process default locale.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * zh_CN -> zh-CN，无地区时只有语言
     */
    public static String toLocaleString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        // Locale("en","US") gives en-US and Locale("fr") gives fr; the variant and script are
        // dropped.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
