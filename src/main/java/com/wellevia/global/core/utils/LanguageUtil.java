/*
 * Works out the app's display Locale and converts between Locales, language tags and resource
 * language names. getAppLocale checks in order: a language saved in preferences, the system locale
 * if the list from SessionCache's getThirdPartyIds contains it, the value of getAccountToken
 * parsed as a locale, and finally Traditional Chinese on a Taiwan server or English otherwise.
 * createLocalizedContext saves the locale's tag and returns a localized context wrapped by
 * ResTable.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.base.utils.ContextUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.res.ResTable;
import com.wellevia.global.core.session.SessionCache;

import java.util.List;
import java.util.Locale;

public class LanguageUtil {

    public static Locale getAppLocale(Context context) {
        String appLanguage = PreferenceUtils.getString(context, "preference_param_game_set_language");
        if (!TextUtils.isEmpty(appLanguage)) {
            return parseLocale(appLanguage);
        }
        Logger2.d("---LanguageUtil---game developer not set language");
        Locale systemLocale = getSystemLocale();

        // 判断系统语言是否包含在服务端配置的语言列表中
        List<String> thirdLangList = SessionCache.getInstance().getThirdPartyIds();
        if (thirdLangList != null && thirdLangList.size() > 0) {
            for (String lang : thirdLangList) {
                // Chinese keeps the full tag so its variants stay distinct; other languages
                // compare only the bare code. Example: a system locale of en-US matches the list
                // entry "en".
                String tempLanguage = toLanguageTag(systemLocale);
                if (!tempLanguage.trim().startsWith("zh")) {
                    tempLanguage = systemLocale.getLanguage();
                }
                if (tempLanguage.equals(lang)) {
                    return systemLocale;
                }
            }
        }
        Logger2.d("---LanguageUtil---server language list not found");

        // 取服务器返回的默认语言
        String language = SessionCache.getInstance().getAccountToken();
        if (!TextUtils.isEmpty(language)) {
            return parseLocale(language);
        }

        if (Constant.isTaiwanServer()) {
            Logger2.d("---LanguageUtil---server default language not config, " +
                    "but channel is iw, use traditional chinese");
            return Locale.TRADITIONAL_CHINESE;
        }
        Logger2.d("---LanguageUtil---server default language not config, user english");
        return Locale.ENGLISH;
    }

    public static Locale getSystemLocale() {
        Configuration sysConfig = Resources.getSystem().getConfiguration();
        Locale systemLocale;
        // From Android N the first entry of the system locale list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = sysConfig.getLocales().get(0);
        } else {
            systemLocale = sysConfig.locale;
        }
        return systemLocale;
    }

    public static Context createLocalizedContext(Context context, Locale locale) {
        // If either argument is null, the context is returned unchanged and nothing is saved.
        if (locale == null || context == null) {
            return context;
        }
        saveLanguage(context, locale);
        Context localContext = ContextUtils.createLocalizedContext(context, locale);
        return ResTable.wrapContext(localContext);
    }

    public static String toLanguageTag(Locale locale) {
        return ContextUtils.toLanguageTag(locale);
    }

    public static String getLanguageCode(Locale locale) {
        if (locale == null) {
            return Locale.ENGLISH.getLanguage();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Example: zh_HK gives "zh-TW", while zh_CN, or zh with no country, gives "zh";
        // non-Chinese locales return only the language code.
        if ("zh".equals(language)
                && !TextUtils.isEmpty(country)
                && !"CN".equals(country)) {
            language = language + "-" + Locale.TRADITIONAL_CHINESE.getCountry();
        }
        return language;
    }

    // 将 "zh-rTW" 形式转换为 "zh-TW"
    public static String normalizeLanguage(String language) {
        // replaceFirst removes the first 'r'; "zh-" contains none, so in "zh-rTW" it removes the
        // marker. A null argument throws NullPointerException.
        if (language.startsWith("zh-r")) {
            language = language.replaceFirst("r", "");
        }
        return language;
    }

    public static Locale parseLocale(String str) {
        return ContextUtils.parseLocale(str);
    }

    /**
     * The match compares the language tag of the configuration's first locale with the tag of the
     * parsed target.
     */
    public static boolean isLocaleMatch(Configuration configuration, String locale) {
        if (TextUtils.isEmpty(locale) || configuration == null) {
            return false;
        }
        Locale targetLocale = parseLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return toLanguageTag(configuration.getLocales().get(0))
                    .equals(toLanguageTag(targetLocale));
        } else {
            return toLanguageTag(configuration.locale)
                    .equals(toLanguageTag(targetLocale));
        }
    }

    public static String toResourceLanguage(String language) {
        if (language == null) {
            return Locale.ENGLISH.getLanguage();
        } else {
            // zh-HK and zh-TW map to "zh_TW" and any other zh tag maps to "zh_CN". Other tags keep
            // the part before the first dash, for example "pt-BR" gives "pt", and null gives "en".
            if (language.trim().startsWith("zh")) {
                if (language.trim().equals("zh-HK") || language.trim().equals("zh-TW")) {
                    return "zh-TW".replace("-", "_");
                } else {
                    return "zh-CN".replace("-", "_");
                }
            } else {
                return language.trim().split("[-]")[0];
            }
        }
    }

    private static void saveLanguage(Context context, Locale locale) {
        // This saves to the current-language preference, which is a different key from the
        // game-set language that getAppLocale reads.
        PreferenceUtils.put(context, "preference_param_current_language", toLanguageTag(locale));
    }

}
