/*
 * Decides whether the device looks to be in the GDPR area, using the first non-empty country code
 * from the SIM, then the network, then the default locale. It also checks whether Google Play
 * services is installed. isAgreed reports only that presence, not any stored user choice.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR 地区判断与 Google 服务可用性。
 */
public class ConsentUtil {
    // 欧盟、欧洲经济区、英国、瑞士
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    /** 依次按 SIM、网络、系统语言的国家判断 */
    public static boolean isGdprRegion(Context context) {
        String country = null;
        // A null context skips telephony and goes straight to the locale country.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Uppercasing with Locale.US lets a lowercase SIM code such as "de" match "DE". An empty
        // locale country is not in the set, so it yields false.
        return country != null && GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    public static boolean needGdprUserConsent(Context context) {
        return isGdprRegion(context);
    }

    public static boolean isGmsAvailable(Context context) {
        return ServiceSupportUtil.isSupportGms(context);
    }

    /** Google 服务可用（无 GMS 时调用方改走网页授权登录） */
    public static boolean isAgreed(Context context) {
        return isGmsAvailable(context);
    }
}
