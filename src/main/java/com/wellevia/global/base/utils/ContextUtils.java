/*
 * Converts between language strings and Locale objects, and builds Contexts whose resources
 * resolve for a chosen Locale. createContextWithLocale, createLocaleContext and wrapLocale are
 * aliases of createLocalizedContext, and toLocale is an alias of parseLocale.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class ContextUtils {

    /** 以指定语言创建 Context */
    public static Context createLocalizedContext(Context context, Locale locale) {
        // Without both arguments the original context is handed back unchanged.
        if (context == null || locale == null) {
            return context;
        }
        // Copies the configuration so the source context's resources are left untouched and only
        // the locale differs.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Returns a new Context, and only that Context resolves localized strings, so callers must
        // use it in place of the original.
        return context.createConfigurationContext(config);
    }

    public static Context createContextWithLocale(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    public static Context createLocaleContext(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    public static Context wrapLocale(Context context, Locale locale) {
        return createLocalizedContext(context, locale);
    }

    /** "zh-TW"、"zh_TW"、"zh-rTW"、"en" 形式转为 Locale */
    public static Locale parseLocale(String str) {
        // A null or empty string falls back to English.
        if (TextUtils.isEmpty(str)) {
            return Locale.ENGLISH;
        }
        // Both '-' and '_' split the string. For example, "zh-rTW" gives ["zh","rTW"].
        String[] parts = str.split("[-_]");
        if (parts.length > 1) {
            String country = parts[1];
            // Removes the Android resource qualifier prefix, so "rTW" becomes "TW". Other country
            // parts are kept as they are.
            if (country.length() == 3 && country.startsWith("r")) {
                country = country.substring(1);
            }
            return new Locale(parts[0], country);
        }
        return new Locale(parts[0]);
    }

    public static Locale toLocale(String str) {
        return parseLocale(str);
    }

    /** 形如 "zh-TW"，无国家时只有语言 */
    public static String toLanguageTag(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        // Round trip: toLanguageTag(parseLocale("zh_TW")) gives "zh-TW".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
